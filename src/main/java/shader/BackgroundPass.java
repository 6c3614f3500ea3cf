/*
 * Shader pass for backgrounds. Its options pair one of seven BackgroundShaderType kinds with an
 * untyped data payload, and setFlags takes a flag mask and an enable value.
 */
package shader;

public interface BackgroundPass extends ShaderPass <BackgroundPass.BackgroundOption> {

    void setFlags (int flags, int enableValue);

    enum BackgroundShaderType {
        BACKGROUND3D_SHADER, BACKGROUNDAR_SHADER, BACKGROUNDNV12_SHADER, BACKGROUNDYV12_SHADER, BACKGROUNDPOINTCLOUD_SHADER, BACKGROUND_RGBA_SHADER, OCCLUSION_SHADER
    }

    class BackgroundOption {

    	public BackgroundShaderType type;
        public Object data;

        public BackgroundOption (BackgroundShaderType type) {
            this.type = type;
        }
    }
}
