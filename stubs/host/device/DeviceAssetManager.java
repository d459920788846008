// Stand-in for the device's asset listing, as a Robolectric shadow registered in
// src/test/resources/robolectric.properties for the tests and the start command. A device lists a
// folder's direct children (ShapeMask: circle, diamond); Robolectric's listing of the resources .ap_
// adds the files nested deeper (circle/circle1.png), which this leaves out.
package device;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class DeviceAssetManager extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        if (all == null) return null;
        List<String> children = new ArrayList<>();
        for (String name : all) {
            if (name.indexOf('/') < 0) children.add(name);
        }
        return children.toArray(new String[0]);
    }
}
