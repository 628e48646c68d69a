/*
 * Adds nothing to BaseActivity; the tools screens extend it directly.
 */
package prinemex.jumeng.com.tarot.base;

public class AdActivity extends BaseActivity
{
}
