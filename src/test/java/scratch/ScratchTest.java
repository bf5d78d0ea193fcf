package scratch;
import android.app.Application;
import cn.obronex.imageviewer.picture.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchTest {
  @Test public void t() throws Exception {
    stubserver.StubServer.start();
    for (String s : new String[]{"picture_baidu","picture_sogou","picture_haosou"}) {
      ListResult r = PictureSourceFactory.getPictureSource(s).searchPictures("mountain", 1);
      System.out.println("XX " + s + " " + r.code + " " + r.message + " " + r.getPictures());
    }
  }
}
