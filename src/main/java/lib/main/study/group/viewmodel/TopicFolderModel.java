package lib.main.study.group.viewmodel;

import android.arch.lifecycle.ViewModel;

/**
 * The view model of a group's topic folders.
 */
public class TopicFolderModel extends ViewModel {
}
