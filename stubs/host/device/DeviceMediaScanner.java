// Stand-in for the device's media scanner (MediaScannerConnection.scanFile), as a Robolectric
// shadow registered in src/test/resources/robolectric.properties for the tests and the start
// command. A scanned path whose file is gone loses its row in the media provider, which notifies
// the lists observing it; a path whose file exists keeps its row. The media stand-in holds video
// rows only, so the rows are looked up in the video collection. The app passes no listener.
package device;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class DeviceMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (!new File(path).exists()) {
                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media.DATA + " = ?", new String[]{path});
            }
        }
    }
}
