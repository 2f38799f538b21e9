import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** Every test shares one running MiniEdit, so Exit goes last. */
@RunWith(Suite.class)
@Suite.SuiteClasses({UtilTest.class, FileBrowserTest.class, InformerTest.class, InfographTest.class,
		RegionTableTest.class, IlluminationTest.class, TextEditorsTest.class, BinaryEditorsTest.class,
		ExitTest.class})
public class AllTests {
}
