package lib.common.app.page;

import com.elnoren.core.BaseFragment;

/**
 * A page that shows what a search screen finds for its keyword.
 */
public abstract class SearchPage extends BaseFragment {
    public abstract void search(String keyword);
}
