/*
 * Exposes libGDX DefaultShader's camera and transform uniforms under local names, each paired with
 * the setter that fills it, ready for BaseShader.register. The camera matrices and vectors use
 * global setters, set once per begin. The world transform and normal matrix use local setters, set
 * for each renderable.
 */
package uniforms;

import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;

/** The camera and transform uniforms every model shader has: libGDX's default inputs and setters. */
public final class UniformBindings {

    public static final BaseShader.Uniform PROJECTION = DefaultShader.Inputs.projTrans;
    public static final BaseShader.Setter PROJECTION_SETTER = DefaultShader.Setters.projTrans;
    public static final BaseShader.Uniform VIEW = DefaultShader.Inputs.viewTrans;
    public static final BaseShader.Setter VIEW_SETTER = DefaultShader.Setters.viewTrans;
    /**
     * PROJECTION_VIEW is the combined matrix, so a shader can use it in place of PROJECTION and
     * VIEW.
     */
    public static final BaseShader.Uniform PROJECTION_VIEW = DefaultShader.Inputs.projViewTrans;
    public static final BaseShader.Setter PROJECTION_VIEW_SETTER = DefaultShader.Setters.projViewTrans;
    public static final BaseShader.Uniform CAMERA_POSITION = DefaultShader.Inputs.cameraPosition;
    public static final BaseShader.Setter CAMERA_POSITION_SETTER = DefaultShader.Setters.cameraPosition;
    public static final BaseShader.Uniform CAMERA_DIRECTION = DefaultShader.Inputs.cameraDirection;
    public static final BaseShader.Setter CAMERA_DIRECTION_SETTER = DefaultShader.Setters.cameraDirection;
    public static final BaseShader.Uniform CAMERA_UP = DefaultShader.Inputs.cameraUp;
    public static final BaseShader.Setter CAMERA_UP_SETTER = DefaultShader.Setters.cameraUp;
    public static final BaseShader.Uniform CAMERA_NEAR_FAR = DefaultShader.Inputs.cameraNearFar;
    public static final BaseShader.Setter CAMERA_NEAR_FAR_SETTER = DefaultShader.Setters.cameraNearFar;
    public static final BaseShader.Uniform WORLD = DefaultShader.Inputs.worldTrans;
    public static final BaseShader.Setter WORLD_SETTER = DefaultShader.Setters.worldTrans;
    /**
     * This setter derives its value from the renderable's world transform, inverted and
     * transposed, so WORLD and NORMAL_MATRIX change together for each renderable.
     */
    public static final BaseShader.Uniform NORMAL_MATRIX = DefaultShader.Inputs.normalMatrix;
    public static final BaseShader.Setter NORMAL_MATRIX_SETTER = DefaultShader.Setters.normalMatrix;

    /**
     * The class holds only constants, so no instance is made.
     */
    private UniformBindings() {
    }
}
