package com.fennotix.wonder_3manager.widget;

import android.opengl.GLSurfaceView;

import com.fennotix.arbook.activity.ar.MainActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * AR 画面的渲染器：GL 线程上的三个时机都交给 AR 页面的原生方法
 * （建立 GL 资源、改尺寸、每帧绘制）。
 */
public class Renderer implements GLSurfaceView.Renderer {

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		MainActivity.nativeInitGL();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		MainActivity.nativeResizeGL(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		MainActivity.nativeRender();
	}
}
