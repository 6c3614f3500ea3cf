package entities;

import ecs.Entity;

/** An entity made from a blueprint rather than a scene object, such as a background quad. */
public class SceneEntity extends Entity {
}
