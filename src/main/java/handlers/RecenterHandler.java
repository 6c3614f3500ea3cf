package handlers;

import app.physics.movement.MagnetMovement;

/** What the placer recentres the scene with: the movement handler of the selection, once wired. */
public class RecenterHandler {

    public MagnetMovement movement;
}
