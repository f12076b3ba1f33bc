// generated-skeleton
package android.content;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class Context {
    public Object length() { return null; }
}
