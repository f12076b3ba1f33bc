package veltevia.cmflutterplugin.util;

/**
 * Request signatures: the salted md5 of the signed text.
 */
public class SignUtils {

    public static String sign(String text) {
        return Md5Utils.md5Salted(text);
    }
}
