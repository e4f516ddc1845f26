package phone;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The start command: runs the game on the stand-in phone and reads commands from standard input,
 * one per line, printing the screen at start and after each: wait S, tap STYLE, tap X Y, pause,
 * resume, restart, signin NAME, cancel, back, ok.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        Phone phone = new Phone();
        System.out.print(phone.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            System.out.println("> " + line.trim());
            switch (words[0]) {
                case "wait": phone.waitSeconds(Float.parseFloat(words[1])); break;
                case "tap":
                    if (words.length == 3) phone.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                    else if (!phone.tap(words[1])) System.out.println("no button " + words[1] + " is shown");
                    break;
                case "pause": phone.pause(); break;
                case "resume": phone.resume(); break;
                case "restart": phone.restart(); break;
                case "signin": phone.signIn(words[1]); break;
                case "cancel":
                case "back": phone.back(); break;
                case "ok": phone.ok(); break;
                case "": continue;
                default: System.out.println("unknown command: " + words[0]); continue;
            }
            System.out.print(phone.describe());
        }
    }
}
