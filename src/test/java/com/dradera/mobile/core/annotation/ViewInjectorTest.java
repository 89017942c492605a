/*
 * Checks that ViewInjector.inject fills @ViewInject fields by finding views with their ids under a
 * root view. The annotation's bare value form and its id= form are both handled, and fields
 * declared on a superclass are filled as well. A field whose id matches no view, and a field
 * without the annotation, are left null.
 */
package com.dradera.mobile.core.annotation;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectorTest {

    /**
     * The annotated field lives on the superclass, so inject must walk up from Screen to Base to
     * fill it.
     */
    static class Base {
        @ViewInject(id = android.R.id.text1)
        TextView title;
    }

    static class Screen extends Base {
        @ViewInject(android.R.id.text2)
        Button action;
        /**
         * No child has android.R.id.icon, so injection must leave this field null instead of
         * failing.
         */
        @ViewInject(id = android.R.id.icon)
        View absent;
        View plain;
    }

    @Test
    public void fillsValueAndIdFormsIncludingInheritedFieldsAndLeavesMissingViewsNull() {
        // The root is built in code with exactly two children, carrying the ids text1 and text2.
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView title = new TextView(root.getContext());
        title.setId(android.R.id.text1);
        Button action = new Button(root.getContext());
        action.setId(android.R.id.text2);
        root.addView(title);
        root.addView(action);

        Screen screen = new Screen();
        ViewInjector.inject(screen, root);

        // assertSame demands the very view instances that were added, not just views of the right
        // type.
        assertSame(title, screen.title);
        assertSame(action, screen.action);
        assertNull(screen.absent);
        assertNull(screen.plain);
    }
}
