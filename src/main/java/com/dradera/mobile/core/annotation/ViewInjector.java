/*
 * Fills annotated fields by reflection. It walks the target's class and each superclass up to
 * Object, reads each declared field's @ViewInject, and assigns the view found under root with that
 * id. Fields whose id is unset, or whose id is not found in root, are left unchanged.
 */
package com.dradera.mobile.core.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 为@ViewInject标注的字段查找View并赋值, 包括父类中声明的字段。
 */
public class ViewInjector {

    /**
     * 在Activity的内容视图中查找, setContentView之后调用
     */
    public static void inject(Activity activity) {
        // Searches the window's decor view, which only holds the layout after setContentView.
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * 在root中查找target的字段 (Fragment, Dialog等)
     */
    public static void inject(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        // Stopping at Object skips the fields declared by Object itself.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // id takes precedence when both are given; -1 means not set.
                int id = inject.id() != -1 ? inject.id() : inject.value();
                if (id == -1) {
                    continue;
                }
                View view = root.findViewById(id);
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // setAccessible allows private fields to be set. A field whose type cannot
                    // hold the found view fails here and is rethrown with the class and field
                    // name.
                    field.set(target, view);
                } catch (Exception e) {
                    throw new RuntimeException("ViewInject failed: " + cls.getName() + "." + field.getName(), e);
                }
            }
        }
    }
}
