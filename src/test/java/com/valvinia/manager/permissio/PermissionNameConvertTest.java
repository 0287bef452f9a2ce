/*
 * Checks that permission strings map to the group names shown in the denial hint, with a null
 * context passed to both calls.
 */
package com.valvinia.manager.permissio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The denial hint names each refused group once, in the order asked, and skips unknown ones. */
@RunWith(RobolectricTestRunner.class)
public class PermissionNameConvertTest {

    @Test
    public void namesEachGroupOnce() {
        List<String> names = PermissionNameConvert.permissionsToNames(null, Arrays.asList(
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "com.example.UNKNOWN"));
        // Both storage permissions fall under one name, listed once, and the unknown string adds
        // nothing.
        assertEquals(Arrays.asList("相机", "存储"), names);
        // listToString joins the names with the Chinese enumeration comma.
        assertEquals("相机、存储", PermissionNameConvert.listToString(null, names));
    }
}
