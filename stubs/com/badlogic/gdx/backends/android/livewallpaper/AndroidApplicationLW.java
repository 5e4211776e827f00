/*
 * Stand-in for the live-wallpaper library's libGDX application, which no registry serves. It sets
 * libGDX up for one listener: natives, Gdx.app, Gdx.files over the service's assets, Gdx.graphics
 * with the surface's size and the frame time, and for Gdx.gl a stand-in for the device's GL that
 * draws nothing but hands out fresh handles and reports compiled shaders and linked programs.
 */
package com.badlogic.gdx.backends.android.livewallpaper;

import android.content.ContextWrapper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class AndroidApplicationLW {
	private final ContextWrapper service;
	private ApplicationListener listener;
	private int width, height, lastHandle;
	private float deltaTime;

	public AndroidApplicationLW(ContextWrapper service) {
		this.service = service;
	}

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.listener = listener;
		GdxNativesLoader.load();
		Gdx.app = standIn(Application.class);
		Gdx.files = new DefaultAndroidFiles(service.getAssets(), service, true);
		Gdx.graphics = standIn(Graphics.class);
		Gdx.gl = Gdx.gl20 = standIn(GL20.class);
	}

	public ApplicationListener getApplicationListener() {
		return listener;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setDeltaTime(float deltaTime) {
		this.deltaTime = deltaTime;
	}

	private <T> T standIn(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> answer(method, args)));
	}

	/**
	 * Every Application, Graphics and GL20 call lands here instead of on the device's OpenGL ES.
	 * Shader and program status queries report success, gen and create calls return 1, 2, 3 and so
	 * on, and other calls return zero, false or null, so nothing is drawn.
	 */
	private Object answer(Method method, Object[] args) {
		switch (method.getName()) {
			case "getApplicationListener": return listener;
			case "getWidth": case "getBackBufferWidth": return width;
			case "getHeight": case "getBackBufferHeight": return height;
			case "getDeltaTime": return deltaTime;
			case "getGL20": return Gdx.gl20;
			case "glGetShaderiv": case "glGetProgramiv":
				boolean ok = (Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS;
				((IntBuffer) args[2]).put(0, ok ? 1 : 0);
				return null;
		}
		Class<?> type = method.getReturnType();
		if (type == int.class) return method.getName().matches("gl(Gen|Create).*") ? ++lastHandle : 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		if (type == boolean.class) return false;
		return null;
	}
}
