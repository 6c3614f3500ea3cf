/*
 * Holds one grid texture handle, created when the class initializes and shared statically.
 */
package app.scene6;

import textures.TextureHandle;

/** Stores shared textures. */
public final class SharedTextures {

    public static final TextureHandle grille = TextureHandle.create(
        "3d/textures/grille.png",
        null,
        true
    );
}
