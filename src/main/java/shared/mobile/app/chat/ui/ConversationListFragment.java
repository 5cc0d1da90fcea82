/*
 * Builds the folder screen on each view creation. It reads the folder id from the arguments,
 * titles the screen with the folder's stored name, filters every stored conversation item down to
 * that folder, and lists one label per item. A row tap looks the item up by the row's position in
 * items and starts ChattingActivity with the item's id, under an extra chosen by the item's type.
 */
package shared.mobile.app.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.bean.ConversationItem;
import com.elnoren.mobile.chat.ui.ChattingActivity;

import java.util.ArrayList;
import java.util.List;

import conversation.dao.ConversationFolderDao;
import conversation.dao.ConversationItemDao;

/**
 * The conversations the signed-in account filed in one folder (argument "folderId"), as the
 * conversation DAOs keep them; a tap opens the chat, a group (type 1002) by "imGroupName", a
 * person by "imUsername".
 */
public class ConversationListFragment extends Fragment {
    /**
     * Type value marking a group conversation; every other type is labelled and opened as a
     * person.
     */
    public static final int TYPE_GROUP = 1002;

    /**
     * Items are appended in onCreateView and read by row position in the click listener.
     */
    public final List<ConversationItem> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_folder, container, false);
        // A missing arguments bundle or key leaves folderId null, which matches no item and so
        // shows the empty view.
        String folderId = getArguments() == null ? null : getArguments().getString("folderId");
        ConversationFolder folder = folderId == null ? null : ConversationFolderDao.getInstance(getContext()).getFolder(folderId);
        ((TextView) view.findViewById(R.id.tv_folder_title)).setText(folder == null ? folderId : folder.getName());
        List<String> labels = new ArrayList<>();
        for (ConversationItem item : ConversationItemDao.getInstance(getContext()).getAllItems()) {
            if (folderId != null && folderId.equals(item.getFolderId())) {
                items.add(item);
                // Each kept item adds its label in the same pass, so row i of the list shows the
                // label made from the item added i-th.
                labels.add(getString(item.getType() == TYPE_GROUP ? R.string.conversation_group : R.string.conversation_person, item.getId()));
            }
        }
        view.findViewById(R.id.tv_folder_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = view.findViewById(R.id.lv_conversations);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ConversationItem item = items.get(position);
                Intent intent = new Intent(getContext(), ChattingActivity.class);
                intent.putExtra(item.getType() == TYPE_GROUP ? "imGroupName" : "imUsername", item.getId());
                startActivity(intent);
            }
        });
        return view;
    }
}
