package cc.ixladex.xingchewang;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the backend replacement on 127.0.0.1, then the manifest's launcher
 * as Robolectric hosts it; prints the main screen's texts and draws it into target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity_ main = launch();
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("Screen: " + texts(main.getWindow().getDecorView()));
        png(main, "target/start.png");
        System.out.println("Drawn: target/start.png");
    }
}
