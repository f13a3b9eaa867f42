package com.jaltatix.view;

/**
 * Marks the views a video preview can be drawn on (a SurfaceView or a TextureView subclass), so
 * they can be handed around as one type.
 */
public interface TextureViewInterface {
}
