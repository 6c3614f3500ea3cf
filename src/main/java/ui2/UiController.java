package ui2;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;

import app.config.NorleTec;
import app.config.PoiObject;
import app.scene5.RenderSignals;
import com.badlogic.gdx.math.collision.Ray;
import cameras.SceneCamera;
import shading.ShaderSources;
import vectors.Vector32;

/// Steuert das Ein- und Ausblenden von POIs über Tweens.
///
/// Prüft dabei per Strahltest, ob ein POI von der Kamera aus verdeckt ist.
public class UiController {
    public final Ray spatialIndex = new Ray();
    public final TweenManager tweens = new TweenManager();
    public int updateCounter;

    /// Erstellt einen neuen UiController mit einem TweenManager und registriert den
    /// [RenderSignals.RenderStage#UPDATE]-Listener, der die Tweens jeden Frame aktualisiert.
    public UiController() {
        // Setup update callback
        RenderSignals.RenderStage.UPDATE.register(this::onUpdate);
    }

    /**
     * Advances all running tweens by the frame time. Without the UPDATE registration, no fade
     * would progress.
     */
    private void onUpdate(Void event) {
        tweens.update(Gdx.graphics.getDeltaTime());
    }

    /** Static entry to onUpdate, for the scene's event dispatcher. */
    public static void handleUpdate(UiController controller, Void event) {
        controller.onUpdate(event);
    }

    /// Blendet alle Objekte in der Liste innerhalb von 0,5 s aus.
    ///
    /// @param objects Objekte, die ausgeblendet werden
    public void hideAll(Iterable<? extends PoiObject> objects) {
        var timeline = Timeline.createParallel();
        for (var object : objects) {
            var tween = Tween.to(object, 0, 0.5f)
                    .target(0);
            timeline.push(tween);
        }
        timeline.start(tweens);
    }

    /// Aktualisiert die Sichtbarkeit von POIs basierend auf der Kamera-Position.
    ///
    /// Fokussierte POIs bleiben sichtbar; alle anderen werden ausgeblendet, wenn sie verdeckt
    /// oder nicht im Bild sind.
    ///
    /// @param camera  Aktuelle Szenen-Kamera
    /// @param objects Objekte, die verarbeitet werden
    public void updateVisibility(SceneCamera camera, Iterable<? extends PoiObject> objects) {
        // Every object gets a new tween, even one already at its target alpha.
        var timeline = Timeline.createParallel();

        for (var object : objects) {
            var tween = Tween.to(object, 0, 0.5f);
            var targetAlpha = 1.0f;

            // Focused POIs always target alpha 1, so both occlusion tests are skipped for them.
            if (object.state != PoiObject.PoiState.POI_FOCUS) {
                if (ShaderSources.raycastOcclusion) {
                    var camPos = camera.getPosition();
                    var camToPoint = new Vector32(object.getWorldPosition()).sub(camPos).nor();
                    spatialIndex.origin.set(camPos);
                    spatialIndex.direction.set(camToPoint).nor();
                    // Hits within the last 10 units before the POI are ignored. For a POI 50 units
                    // away, the limit is 40: a hit at 30 hides it, a hit at 45 does not.
                    var distance = spatialIndex.origin.dst(object.getWorldPosition())
                            - 10.0f;

                    var result = object.getRootParent().intersect(spatialIndex);
                    // A screen depth that is not greater than 0 also hides the POI. Because the
                    // comparison is negated, a NaN depth counts as hidden too.
                    if (result.hasHit() && !(distance < result.distance)
                            || !(object.screenPosition.depth() > 0)) {
                        // Hidden POIs fade to 0.001 here, whereas hideAll fades to 0.
                        targetAlpha = 0.001f;
                    }
                } else {
                    // Without raycast occlusion, only ConfigPoints are tested; other POI types
                    // keep alpha 1.
                    if (object instanceof NorleTec) {
                        if (!((NorleTec) object).isInView()) {
                            targetAlpha = 0.001f;
                        }
                    }
                }
            }

            tween.target(targetAlpha);
            timeline.push(tween);
        }

        timeline.start(tweens);
    }
}
