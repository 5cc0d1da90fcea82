/*
 * Wraps one chapter card in a frame whose child page is chosen once the activity exists. The child
 * is the card's web page when the chapter loaded in the shared view model matches this page's
 * chapter and holds the card; otherwise it is an empty-card page. newInstance must be used so that
 * both ids are in the arguments.
 */
package base.app.course.ui.chapter.detail.state.page;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Knowledge2;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.KnowledgeCard;
import com.elnoren.fanya.aphone.ui.chapter.detail.viewmodel.ChapterDetailViewModel;
import com.elnoren.mobile.R;

/**
 * One card page of the chapter screen: holds the page that shows the card ("cardId") of the
 * chapter ("knowledgeId") loaded in the screen's view model.
 */
public class CardContainerFragment extends Fragment {
    public Fragment innerFragment;

    public static CardContainerFragment newInstance(String knowledgeId, String cardId) {
        Bundle args = new Bundle();
        args.putString("knowledgeId", knowledgeId);
        args.putString("cardId", cardId);
        CardContainerFragment fragment = new CardContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The frame gets a fixed id so the child fragment can be placed in it and found again.
        FrameLayout layout = new FrameLayout(getContext());
        layout.setId(R.id.card_container);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a recreation the child manager has already restored the child, so that child is
        // reused and no second one is added.
        innerFragment = getChildFragmentManager().findFragmentById(R.id.card_container);
        if (innerFragment == null) {
            innerFragment = createInnerFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.card_container, innerFragment).commit();
        }
    }

    private Fragment createInnerFragment() {
        Knowledge2 knowledge = ViewModelProviders.of(getActivity()).get(ChapterDetailViewModel.class).getChapterState().getKnowledge();
        String cardId = getArguments().getString("cardId");
        // The loaded chapter must be the one this page was made for; otherwise the cards are not
        // searched and the empty page is used.
        if (knowledge != null && knowledge.id != null && knowledge.id.equals(getArguments().getString("knowledgeId"))) {
            for (KnowledgeCard card : knowledge.cardList) {
                // The first card whose id equals cardId wins; a null card id never matches.
                if (card.id != null && card.id.equals(cardId)) {
                    return WebCardFragment.newInstance(card.description);
                }
            }
        }
        return new EmptyCardFragment();
    }

    public Fragment getInnerFragment() {
        return innerFragment;
    }
}
