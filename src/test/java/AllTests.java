import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** Every test shares one running MiniEdit, so Exit goes last. */
@RunWith(Suite.class)
@Suite.SuiteClasses({FileBrowserTest.class, ExitTest.class})
public class AllTests {
}
