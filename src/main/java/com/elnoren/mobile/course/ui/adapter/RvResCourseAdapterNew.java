/*
 * Displays a flat list of Resource entries in a RecyclerView and picks a folder row or a resource
 * row for each item. For resource rows, the object that ResourceClassBridge resolves decides which
 * binder runs: the class, course or excellent-course binder. Course rows contain a nested
 * ClazzAdapter that lists the course's classes, showing three of them plus a more/fold footer when
 * there are more. expandedStates is shared between the outer bind and the nested footer clicks, so
 * both agree on whether a row is expanded. Long clicks and class clicks are forwarded to the
 * optional OnResourceActionListener.
 */
package com.elnoren.mobile.course.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.ExcellentCourse;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceClassBridge;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import shared.core.common.util.CheckUtils;
import lib.app.base.image.ImageUrlUtils;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Uses a raw RecyclerView.Adapter, so holders are told apart with instanceof checks rather than by
 * a generic holder type.
 */
public class RvResCourseAdapterNew extends RecyclerView.Adapter {


    public Context context;
    public LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list reference, so any change the caller makes to it
     * needs a notify call on this adapter before it shows up.
     */
    public List<Resource> resources;
    public OnResourceActionListener listener;
    /**
     * Expansion state is keyed by the outer adapter position, not by the resource. A missing key
     * reads as false, so every row starts collapsed, and the state stays with the position if
     * items move.
     */
    public SparseBooleanArray expandedStates = new SparseBooleanArray();

    /**
     * Ordinals serve as the view-type ints, and getItemViewType and onCreateViewHolder both use
     * ordinal(), so reordering the constants keeps the two in step.
     */
    public enum ViewType {
        FOLDER, RESOURCE
    }

    public RvResCourseAdapterNew(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnResourceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Has no bounds check, so a position outside the list throws IndexOutOfBoundsException.
     */
    public Resource getItem(int position) {
        return resources.get(position);
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    @Override
    public int getItemViewType(int position) {
        Resource resource = getItem(position);
        // Only a cataid equal to this exact string gets the folder layout; every other value,
        // including null, is bound as a resource row.
        if (StringUtils2.isEqual(resource.getCataid(), "100000017")) {//文件夹
            return ViewType.FOLDER.ordinal();
        } else {
            return ViewType.RESOURCE.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Resource resource = getItem(position);
        // Dispatches on the holder class that onCreateViewHolder produced for this position's view
        // type.
        if (holder instanceof FolderViewHolder) {
            bindFolderItem((FolderViewHolder) holder, resource);
        } else if (holder instanceof ResourceViewHolder) {
            bindResourceItem((ResourceViewHolder) holder, resource, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ViewType.FOLDER.ordinal()) {
            View view = inflater.inflate(R.layout.rv_item_course_folder_new, parent, false);
            return new FolderViewHolder(view);
        } else if (viewType == ViewType.RESOURCE.ordinal()) {
            View view = inflater.inflate(R.layout.rv_item_course_new, parent, false);
            return new ResourceViewHolder(view);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes whenever it moves in the list.
        return position;
    }

    private void bindResourceItem(ResourceViewHolder holder, Resource resource, final int position) {
        // 重置状态
        holder.nameText.setVisibility(View.GONE);
        holder.subtitleText.setVisibility(View.GONE);
        holder.topTag.setVisibility(View.GONE); // 默认隐藏置顶标签
        holder.clazzLayout.setVisibility(View.GONE);

        // 处理置顶标签显示
        if (resource.getTopsign() == 1) {
            holder.topTag.setVisibility(View.VISIBLE);
        } else {
            holder.topTag.setVisibility(View.GONE);
        }

        // If the content object is none of the three types, the row keeps the reset state, with
        // the name, subtitle and class area hidden.
        Object object = ResourceClassBridge.getContentObject(resource);
        if (object instanceof Clazz) { // 班级类型
            bindClazz(holder, resource, (Clazz) object, position);
        } else if (object instanceof Course) { // 课程类型
            bindCourse(holder, resource, (Course) object, position);
        } else if (object instanceof ExcellentCourse) { // 优课类型
            bindExcellentCourse(holder, resource, (ExcellentCourse) object);
        }
    }

    //年级班级 垂直列表
    private void bindClazzList(ResourceViewHolder holder, Resource resource, Course course, int position) {
        // A new layout manager and a new ClazzAdapter are created on every bind, so the nested
        // list is always rebuilt from course.clazzList and expandedStates.
        holder.clazzRecycler.setLayoutManager(new LinearLayoutManager(context));
        List<Clazz> clazzes = new ArrayList<>();
        // Expanded rows get all classes plus the footer. Collapsed rows with more than three
        // classes get the first three plus the footer, and those with three or fewer get all of
        // them and no footer. Example: 5 classes collapsed gives 4 rows, and expanded gives 6.
        if (expandedStates.get(position)) {
            clazzes.addAll(course.clazzList);
            clazzes.add(createMoreClazz());
        }else{
            if (course.clazzList.size() > 3) {
                clazzes.addAll(course.clazzList.subList(0, 3));
                clazzes.add(createMoreClazz());
            } else {
                clazzes.addAll(course.clazzList);
            }
        }
        ClazzAdapter clazzAdapter = new ClazzAdapter(resource, course, clazzes, position);
        holder.clazzRecycler.setAdapter(clazzAdapter);
    }

    private Clazz createMoreClazz() {
        Clazz clazz = new Clazz();
        // The id "-100" is the marker ClazzAdapter.getItemViewType checks to choose the footer
        // layout, so a real class with this id would be drawn as a footer.
        clazz.id = "-100";
        clazz.name = context.getResources().getString(R.string.my_course_list_more);
        return clazz;
    }

    private void bindFolderItem(FolderViewHolder holder, Resource resource) {
        // Hidden first, so a folder row whose content object is not a FolderInfo shows no name
        // from a recycled item.
        holder.nameText.setVisibility(View.GONE);
        Object object = ResourceClassBridge.getContentObject(resource);
        if (object instanceof FolderInfo) {
            bindFolder(holder, resource, (FolderInfo) object);
        }
    }

    private void bindExcellentCourse(ResourceViewHolder holder, Resource resource, ExcellentCourse course) {
        holder.nameText.setText(course.getName());
        holder.nameText.setVisibility(View.VISIBLE);

        String teacherfactor = course.getTeacherfactor();
        if (CheckUtils.isStringEmpty(teacherfactor)) {
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            holder.subtitleText.setText(teacherfactor);
            holder.subtitleText.setVisibility(View.VISIBLE);
        }

        // Clears the teacher tag and the long-click handler that a recycled class or course row
        // may have left on this holder.
        holder.teachTag.setVisibility(View.GONE); // 隐藏教师标签
        holder.contentView.setOnLongClickListener(null);
        holder.clazzLayout.setVisibility(View.GONE); // 隐藏班级布局
        // 加载课程封面图片
        ActivityUtils.loadImage(context, course.getImageurl(), holder.logoView, R.drawable.ic_default_image);
        // 显示阴影
        holder.shadowView.setBackgroundResource(R.drawable.bg_course_folder_shadow);
    }

    private void bindFolder(FolderViewHolder holder, Resource resource, FolderInfo folderInfo) {
        holder.nameText.setText(folderInfo.getFolderName());
        holder.nameText.setVisibility(View.VISIBLE);
    }

    private void bindClazz(ResourceViewHolder holder, Resource resource, Clazz clazz, final int position) {
        holder.teachTag.setVisibility(View.GONE);
        holder.clazzLayout.setVisibility(View.GONE); // 隐藏班级布局
        // Reads clazz.course without a check, so a Clazz bound here must carry a non-null course.
        String name = clazz.course.name;
        holder.nameText.setText(name);
        holder.nameText.setVisibility(View.VISIBLE);

        String teacherfactor = clazz.course.teacherfactor;
        if (StringUtils2.isEmpty(teacherfactor)) {
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            holder.subtitleText.setText(teacherfactor);
            holder.subtitleText.setVisibility(View.VISIBLE);
        }

        // 加载课程图片
        String imageurl = ImageUrlUtils.resizeUrl(clazz.course.imageurl, 120);
        ActivityUtils.loadImageWithError(context, imageurl, holder.logoView, R.drawable.ic_default_image, R.drawable.ic_default_image);
        // 显示阴影
        holder.shadowView.setBackgroundResource(R.drawable.bg_course_folder_shadow);
        // The listener gets the outer position captured at bind time, not the holder's current
        // adapter position.
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });
    }

    private void bindCourse(ResourceViewHolder holder, Resource resource, Course course, final int position) {
        holder.nameText.setText(course.name);
        holder.nameText.setVisibility(View.VISIBLE);

        String teacherfactor = course.teacherfactor;
        if (StringUtils2.isEmpty(teacherfactor)) {
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            // Visibility is chosen here, and the text is set further down in every case, so a
            // hidden subtitle ends up holding the empty or null value.
            holder.subtitleText.setVisibility(View.VISIBLE);
        }
        //显示阴影
        holder.shadowView.setBackgroundResource(R.drawable.bg_course_folder_shadow);
        holder.subtitleText.setText(teacherfactor); // 即使为空也设置
        //显示/隐藏 班级布局
        if (CheckUtils.isCollectionEmpty(new Collection[]{course.clazzList})) {
            holder.clazzLayout.setVisibility(View.GONE);
        } else {
            holder.clazzLayout.setVisibility(View.VISIBLE);
        }
        // Only course rows show the teacher tag; the class and excellent-course binders hide it.
        holder.teachTag.setVisibility(View.VISIBLE); // 显示教师标签

        // 加载课程图片
        String imageurl = ImageUrlUtils.resizeUrl(course.imageurl, 120);
        ActivityUtils.loadImageWithError(context, imageurl, holder.logoView, R.drawable.ic_default_image, R.drawable.ic_default_image);

        // Builds the nested class list using this row's position, which is also its key in
        // expandedStates.
        bindClazzList(holder, resource, course, position);
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView shadowView;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            shadowView = itemView.findViewById(R.id.iv_shadow);
        }
    }

    public static class ResourceViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public View contentView;
        public View rootLayout;
        public TextView nameText;
        public TextView subtitleText;
        public SwipeRecyclerView clazzRecycler;
        public View clazzLayout;
        public ImageView shadowView;
        public ImageView teachTag;
        public ImageView topTag;
        public RoundedImageView logoView;

        public ResourceViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.contentView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            rootLayout = itemView.findViewById(R.id.rl_item);
            nameText = itemView.findViewById(R.id.tv_name);
            topTag = itemView.findViewById(R.id.iv_top_tag);
            subtitleText = itemView.findViewById(R.id.tv_subtitle);
            clazzRecycler = itemView.findViewById(R.id.rv_clazz);
            clazzLayout = itemView.findViewById(R.id.ll_clazz);
            shadowView = itemView.findViewById(R.id.iv_shadow);
            teachTag = itemView.findViewById(R.id.ic_teach_tag);
            logoView = itemView.findViewById(R.id.iv_logo);
        }
    }


    /**
     * A non-static inner class, so it can reach context, listener, expandedStates and
     * createMoreClazz of the outer adapter. Its position field is the outer row position, not a
     * nested index.
     */
    public class ClazzAdapter extends RecyclerView.Adapter {

        public static final int CLAZZ_TYPE = 0;
        public static final int FOOTER_TYPE = 1;
        public Course course;
        public Resource resource;
        public int position;
        public List<Clazz> clazzes;

        public ClazzAdapter(Resource resource, Course course, List<Clazz> clazzes, int position) {
            this.resource = resource;
            this.course = course;
            this.clazzes = clazzes;
            this.position = position;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return clazzes == null ? 0 : clazzes.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Any entry whose id equals "-100" gets the footer type, and all others get the class
            // type.
            Clazz clazz = clazzes.get(position);
            //-100是more标记。
            if (Objects.equals("-100", clazz.id)) {
                return FOOTER_TYPE;
            } else {
                return CLAZZ_TYPE;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every holder that is not a ClazzViewHolder is assumed to be the footer, which
            // matches onCreateViewHolder, since that method only ever creates these two holder
            // types.
            if (holder instanceof ClazzViewHolder) {
                bindClazzItem((ClazzViewHolder) holder, course, position);
            } else {
                bindFooter((FooterViewHolder) holder, course, position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == CLAZZ_TYPE) { // 班级项
                View view = LayoutInflater.from(context).inflate(R.layout.course_list_clazz_item, parent, false);
                return new ClazzViewHolder(view);
            } else { // 底部查看更多
                View view = LayoutInflater.from(context).inflate(R.layout.course_list_clazz_item_footer, parent, false);
                return new FooterViewHolder(view);
            }
        }


        //底部更多/收起
        public class FooterViewHolder extends RecyclerView.ViewHolder {
            public TextView moreText;
            public FooterViewHolder(@NonNull View itemView) {
                super(itemView);
                moreText = itemView.findViewById(R.id.tv_more);
            }
        }

        public class ClazzViewHolder extends RecyclerView.ViewHolder {
            public View contentView;
            public TextView nameText;
            public TextView countText;

            public ClazzViewHolder(@NonNull View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.contentView);
                nameText = itemView.findViewById(R.id.tv_name);
                countText = itemView.findViewById(R.id.tv_count);
            }
        }

        private void bindFooter(FooterViewHolder holder, Course course, int position) {
            // The state is read once at bind time and captured by the click listener, so a click
            // toggles relative to what the footer currently shows.
            boolean expanded = expandedStates.get(this.position);
            if (expanded) {
                holder.moreText.setText(context.getResources().getString(R.string.my_course_list_fold));
                holder.moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_course_more_footer_up, 0);
            } else {
                holder.moreText.setText(context.getResources().getString(R.string.my_course_list_more));
                holder.moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_course_more_footer_down, 0);
            }

            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing rebuilds the list in place as the first three classes plus the
                    // footer. Example: 5 classes go from 6 rows to 4.
                    if (expanded) {
                        expandedStates.put(ClazzAdapter.this.position, false);
                        clazzes.clear();
                        if (course.clazzList.size() > 3) {
                            clazzes.addAll(course.clazzList.subList(0, 3));
                        } else {
                            clazzes.addAll(course.clazzList);
                        }
                        clazzes.add(createMoreClazz());

                    } else {
                        // Expanding inserts the remaining classes at index 3, ahead of the footer,
                        // which stays last. This relies on the collapsed list holding exactly
                        // three classes, which is only the case when the footer is shown because
                        // there are more than three. Example: [a,b,c,more] becomes
                        // [a,b,c,d,e,more].
                        expandedStates.put(ClazzAdapter.this.position, true);
                        //展开
                        clazzes.addAll(3, course.clazzList.subList(3, course.clazzList.size()));
                    }
                    // Only the nested adapter is refreshed. Rebinding the footer reads the updated
                    // expandedStates, so its text and arrow flip, while the outer row stays bound.
                    notifyDataSetChanged();
                }
            });
        }

        private void bindClazzItem(ClazzViewHolder holder, Course course, int position) {
            // Taken from the displayed list, which may be truncated, so the index matches what is
            // on screen rather than course.clazzList.
            final Clazz clazz = clazzes.get(position);
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClazzClick(resource, course, clazz);
                    }

                }

            });
            holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // A long click on a class reports the outer row position, the same as a
                        // long click on the row itself.
                        listener.onItemLongClick(ClazzAdapter.this.position);
                    }
                    return true;
                }
            });

            // The click handlers are attached even for a null entry; only the text binding is
            // skipped.
            if (clazz != null) {
                holder.nameText.setText(clazz.name);
                // Shows the student count followed by the 人 suffix.
                holder.countText.setText(clazz.studentcount + "人");
            }
        }


    }

    /**
     * Callbacks for the hosting screen. Long clicks always pass the outer adapter position, and
     * class clicks pass the resource, course and class that were tapped.
     */
    public interface OnResourceActionListener {
        public void onItemLongClick(int position);

        public void onClazzClick(Resource resource, Course course, Clazz clazz);

        public int getItemPosition(Resource object);
    }
}
