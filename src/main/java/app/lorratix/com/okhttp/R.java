package app.lorratix.com.okhttp;

public final class R {

    public static final class string {

        public static final int app_name = 2131296375;
    }
}
