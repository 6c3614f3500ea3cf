/*
 * Forwards libGDX input callbacks to the static EventBus channels, wrapping each one in a
 * KeyEvent, TouchEvent or ScrollEvent. Every forwarded callback returns true, so libGDX treats it
 * as consumed. Mouse moves are not forwarded and return false.
 */
package app;

import com.badlogic.gdx.InputProcessor;

import input.EventBus;

public class InputHandler implements InputProcessor {
    @Override
    public boolean keyDown(int keycode) {
        // Key down and up events carry ' ' as their character, while typed events carry keycode 0,
        // so only the channel tells the kinds apart.
        EventBus.keyDown.dispatch(new EventBus.KeyEvent(keycode, ' '));
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        EventBus.keyUp.dispatch(new EventBus.KeyEvent(keycode, ' '));
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        EventBus.keyTyped.dispatch(new EventBus.KeyEvent(0, character));
        return true;
    }

    /**
     * Only left, right and middle map to bus buttons. Any other libGDX button, such as back or
     * forward, yields null, and that null is passed into the TouchEvent.
     */
    public static EventBus.MouseButton toMouseButton(int button) {
        return switch (button) {
            case com.badlogic.gdx.Input.Buttons.LEFT ->
                    EventBus.MouseButton.LEFT_MOUSE_BUTTON;
            case com.badlogic.gdx.Input.Buttons.RIGHT ->
                    EventBus.MouseButton.RIGHT_MOUSE_BUTTON;
            case com.badlogic.gdx.Input.Buttons.MIDDLE ->
                    EventBus.MouseButton.MIDDLE_MOUSE_BUTTON;
            default -> null;
        };
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        EventBus.touchDown.dispatch(new EventBus.TouchEvent(
                screenX,
                screenY,
                pointer,
                toMouseButton(button)));
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        EventBus.touchUp.dispatch(new EventBus.TouchEvent(
                screenX,
                screenY,
                pointer,
                toMouseButton(button)));
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // libGDX gives no button for drags, so every drag is reported as a left-button drag.
        EventBus.touchDragged.dispatch(new EventBus.TouchEvent(
                screenX,
                screenY,
                pointer,
                EventBus.MouseButton.LEFT_MOUSE_BUTTON));
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        // A cancelled touch ends like a released one.
        return touchUp(screenX, screenY, pointer, button);
    }

    /**
     * Horizontal scroll is dropped, and the cast truncates toward zero: amountY 1.7 becomes 1, and
     * -0.4 becomes 0, which dispatches a zero-step event.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        // libGDX gives the scroll in float steps; the bus carries whole vertical steps.
        EventBus.scrolled.dispatch(new EventBus.ScrollEvent((int) amountY));
        return true;
    }
}
