package com.nortevex.ecgtoc;

import com.nortevex.device.EcgPatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the app from the manifest's launcher intent on Robolectric, with the
 * stand-in server and ECG patch running, prints each screen and writes its PNG to target/screens/.
 * -Dstart.actions="tap id; type id text; back; wait ms; waitfor text" (or a file of such lines)
 * acts on the screens; -Dstart.seconds sets how long the app runs before and after them.
 * Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        long ms = Long.getLong("start.seconds", 8) * 1000;
        AppDriver driver = new AppDriver(true).screenshots(new File(System.getProperty("start.screens")));
        new EcgPatch("TER012-A10023", "D4:3A:2C:11:22:31").powerOn();
        new EcgPatch("TER012-A10024", "D4:3A:2C:11:22:34").powerOn();
        new EcgPatch("EP-3-B20017", "D4:3A:2C:44:55:66").powerOn();
        new EcgPatch("TER010-A30025", "D4:3A:2C:11:22:37").powerOn();
        driver.launch(ms);
        for (String action : actions(System.getProperty("start.actions", ""))) {
            if (driver.exitStatus != null && !action.equals("launch")) {
                break;
            }
            driver.act(action);
        }
        if (driver.exitStatus == null) {
            driver.run(ms);
        }
        System.out.println(driver.exitStatus == null ? "STILL RUNNING on " + driver.screen() + " " + driver.texts()
                : "APP ENDED with System.exit(" + driver.exitStatus + ")");
    }

    private static List<String> actions(String spec) throws Exception {
        File file = AppDriver.projectFile(spec);
        boolean inFile = !spec.isEmpty() && file.isFile();
        String text = inFile ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : spec;
        List<String> out = new ArrayList<>();
        // A file holds an action a line; inline actions are ';'-separated.
        for (String line : text.split(inFile ? "\n" : ";")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                out.add(line.trim());
            }
        }
        return out;
    }
}
