package galmetra.com.wizzard;

/**
 * Declares no members and extends nothing, so it carries no behaviour.
 */
public class MainActivity {
}
