/*
 * Runs ResourceMapper.bindResources and checks that every public int field of each listed holder
 * class names a resource of the type paired with that class. It also checks the one styleable
 * array and a few exact ids.
 */
package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.raltavel.RSL.Res;
import com.raltavel.RSL.ResourceIds;
import com.raltavel.RSL.res.ImageIds;
import com.raltavel.RSL.res.IntegerIds;
import com.raltavel.RSL.res.Layouts;
import com.raltavel.RSL.res.Messages;
import com.raltavel.RSL.res.Styleables;
import com.raltavel.RSL.res.Views;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceMapperTest {

    /**
     * Each row pairs a holder class with the resource type name that all of its int fields must
     * resolve to; several holders share a type.
     */
    private static final Object[][] HOLDERS = {
        { Messages.class, "string" }, { ImageIds.class, "drawable" }, { Layouts.class, "layout" },
        { Views.class, "id" }, { IntegerIds.class, "integer" },
        { ResourceIds.Messages.class, "string" }, { ResourceIds.Layouts.class, "layout" },
        { ResourceIds.Views.class, "id" }, { ResourceIds.ImageIds.class, "drawable" },
        { Res.Messages.class, "string" }, { Res.Layouts.class, "layout" }, { Res.Views.class, "id" },
        { Res.ImageIds.class, "drawable" }, { com.raltavel.RSL.Messages.Prompt.class, "string" },
    };

    @Test
    public void bindResourcesFillsEveryHolderFieldFromAResourceOfItsType() throws Exception {
        // Binding runs before any field is read, so the checks see the bound values.
        ResourceMapper.bindResources();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Object[] holder : HOLDERS) {
            for (Field f : ((Class<?>) holder[0]).getFields()) {
                // Only int fields hold single ids; the int array of Styleables is checked on its
                // own below.
                if (f.getType() != int.class) continue;
                // getResourceTypeName throws for an id that names no resource (such as an unset 0).
                assertEquals(f.toString(), holder[1], res.getResourceTypeName(f.getInt(null)));
            }
        }
        // The styleable array must hold exactly one framework attribute.
        assertArrayEquals(new int[] { android.R.attr.galleryItemBackground }, Styleables.a);
        // A hidden name reads as itself; the numbers of the first commit's R.java are kept.
        assertEquals("ik", res.getString(Messages.a));
        // Exact ids are compared, not only their types, so a binding that renumbers these fields
        // fails here.
        assertEquals(2131099648, Messages.a);
        assertEquals(2131230886, Views.a);
        assertEquals(2131034114, IntegerIds.a);
    }
}
