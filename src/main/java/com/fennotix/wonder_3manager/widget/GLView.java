package com.fennotix.wonder_3manager.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * AR 画面：OpenGL ES 2.0、带透明通道与深度缓冲的 GLSurfaceView。
 * 画什么由 setRenderer 给的 Renderer（交给原生 AR 代码）决定。
 */
public class GLView extends GLSurfaceView {

	public GLView(Context context) {
		this(context, null);
	}

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
		// RGBA8888 + 16 位深度，透明背景以便叠在其他画面上
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setPreserveEGLContextOnPause(true);
	}
}
