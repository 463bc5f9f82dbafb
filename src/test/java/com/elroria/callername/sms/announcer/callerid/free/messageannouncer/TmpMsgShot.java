package com.elroria.callername.sms.announcer.callerid.free.messageannouncer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import com.elroria.callername.sms.announcer.callerid.free.batteryAnnouncer.ActivityBatteryAnnouncer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpMsgShot {
    private void shot(Class<? extends Activity> c, String name) throws Exception {
        Activity a = Robolectric.buildActivity(c).setup().get();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/msg/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        shot(ActivitySMSAnnouncer.class, "sms");
        shot(ActivityWhatsAppAnnouncer.class, "wa");
        shot(ActivityBatteryAnnouncer.class, "bat");
        shot(HuaweiFinishActivity.class, "hf");
    }
}
