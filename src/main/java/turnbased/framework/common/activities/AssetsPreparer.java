package turnbased.framework.common.activities;

/**
 * Prepares files a game needs before its screen opens; a game without such files has none.
 */
public interface AssetsPreparer
{
}
