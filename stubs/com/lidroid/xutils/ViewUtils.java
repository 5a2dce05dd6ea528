// Stand-in for xUtils 2.x ViewUtils, written from the app's callers: binds @ViewInject fields and @OnClick methods.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** 未找到的 View 不改动字段、不挂监听（MyPhotoActivity 会对同一对象注入两次） */
	public static void inject(final Object handler, View root) {
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject vi = field.getAnnotation(ViewInject.class);
			if (vi == null) {
				continue;
			}
			try {
				View view = root.findViewById(vi.value());
				if (view != null) {
					field.setAccessible(true);
					field.set(handler, view);
				}
			} catch (Exception e) {
				LogUtils.e("inject " + field.getName() + ": " + e);
			}
		}
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			OnClick oc = method.getAnnotation(OnClick.class);
			if (oc == null) {
				continue;
			}
			method.setAccessible(true);
			for (int id : oc.value()) {
				View view = root.findViewById(id);
				if (view == null) {
					continue;
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(handler, v);
						} catch (InvocationTargetException e) {
							Throwable c = e.getCause();
							if (c instanceof RuntimeException) {
								throw (RuntimeException) c;
							}
							if (c instanceof Error) {
								throw (Error) c;
							}
							throw new RuntimeException(c);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}
}
