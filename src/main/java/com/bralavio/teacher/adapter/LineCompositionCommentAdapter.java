/*
 * Drives a RecyclerView of composition comment modules with two row kinds. Items of type 0 are
 * header rows showing a type name. All others are module rows with a toggle, a selection count and
 * a nested list of comments grouped by level. Each module bind builds a fresh
 * CompositionCommentAdapter from a flattened list in which each level entry is followed by its
 * comments. When that nested adapter reports a selection, the row's count text is updated and a
 * new CallBackCompsData goes to the activity's SelectionListener. The toggle opens or closes the
 * row and asks the OnChooseChangeListener to load data unless hasData is 1. The isChoose, isClick,
 * hasData and selectedCount flags live on the data items, so they survive view recycling.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Mode.Data.CallBackCompsData;
import com.bralavio.teacher.Mode.Data.CompositionCommentData;
import com.bralavio.teacher.Mode.Data.CompositionData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineCompCommentActivity;

import java.util.ArrayList;
import java.util.List;

public class LineCompositionCommentAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    public interface OnChooseChangeListener {
        void onChooseChange(int holderPosition);
    }
    /**
     * The data items themselves; bindModule writes hasData and selectedCount back into them, and
     * the click handler writes isChoose.
     */
    private List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean> modules;
    private Context context;
    /**
     * Replaced on every module bind, so it only refers to the nested adapter of the row bound
     * last.
     */
    private CompositionCommentAdapter adapter;
    private OnChooseChangeListener selectListener;
    private LineCompCommentActivity.SelectionListener commentCallback;
    /**
     * Shared by all rows and overwritten by each bind and each nested callback, so it only
     * reflects the row handled last.
     */
    private int selectedCount=0;
    /**
     * The three level names that countSelected matches. A level with any other name adds nothing
     * to the count.
     */
    private String goodLevel="优";
    private String mediumLevel="中";
    private String poorLevel="差";
    private String logTag="LineCompositionCommentAdapter";
    /**
     * Replaced by a new object on each nested callback rather than filled in again.
     */
    private CallBackCompsData commentResult=new CallBackCompsData();

    public interface ResultCallback<T>{
        public void onResult(T result);
    }

    public LineCompositionCommentAdapter(Context context, List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean> modules) {
        this.context = context;
        this.modules=modules;
    }
    @Override
    public int getItemCount() {
        // A null module list shows no rows.
        return modules==null?0:modules.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 maps to view type 1, the header, and every other type maps to 2, the module row.
        // onCreateViewHolder, bindModule and bindChooseButton all branch on this mapping.
        if(modules.get(position).getType()==0){
            return 1;//标题
        }else{
            return 2;//内容
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean entity=modules.get(position);
        // Both calls branch on getItemViewType, so a header row gets no click handler and only its
        // level text.
        bindChooseButton(holder,entity,position);
        bindModule(holder,entity,position);
    }
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        // Any view type other than 1 gets the module layout.
        if(viewType==1){
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.line_comp_comment_level,parent,false);
        }else{
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.line_comp_comment_module,parent,false);
        }
        return new CommonViewHolder(view);
    }

    public void setCommentCallback(LineCompCommentActivity.SelectionListener callback){
        this.commentCallback=callback;
    }

    /**
     * For a module row, the count text comes from the comments marked selected in the data. When
     * there are any, the stored selectedCount is reset to 0. Otherwise a stored count above 0 is
     * shown, and if there is none the text is cleared. For example, data with 2 selected comments
     * shows 2 and clears the stored value, while data with none and a stored 3 shows 3.
     */
    public void bindModule(CommonViewHolder holder, CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean module, int position){
        if(module!=null) {
            if (getItemViewType(position) == 2) {
                String commentModule = module.getCompositionCommentModule();
                if(!TextUtils.isEmpty(commentModule)) {
                    holder.setText(R.id.tv_module,commentModule);
                }else{
                    holder.setText(R.id.tv_module,"");
                }
                List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean> levels=module.getCompositionCommentLevelList();
                selectedCount=countSelected(levels);
                if(selectedCount>0){
                    holder.setText(R.id.tv_selected_count,"已选中"+selectedCount+"条");
                    module.setSelectedCount(0);
                }else{
                    if(module.getSelectedCount()>0){
                        holder.setText(R.id.tv_selected_count,"已选中"+module.getSelectedCount()+"条");
                    }else{
                        holder.setText(R.id.tv_selected_count,"");
                    }
                }
                List<CompositionCommentData> datas=buildCommentItems(levels);
                RecyclerView rvContent=(RecyclerView)holder.findView(R.id.rv_content);
                LinearLayout llEmpty=(LinearLayout)holder.findView(R.id.ll_empty);
                // A new layout manager and a new nested adapter are made on every bind, so nothing
                // from the nested list carries over between binds.
                rvContent.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                // commentCallback is called with no null check, so setCommentCallback must run
                // before any comment can be selected. A null or empty result counts as 0 but is
                // still passed on inside the CallBackCompsData.
                ResultCallback callback=new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        com.bralavio.teacher.Utils.log.LogUtils.debug(logTag,"callback success"+result);
                        int count=0;
                        List<CompositionCommentData> commentDatas=(List<CompositionCommentData>)result;
                        if(commentDatas!=null&&commentDatas.size()>0){
                            count=commentDatas.size();
                        }
                        // Writes to the holder captured at bind time.
                        updateSelectedCount(holder,count);
                        //生成内容选中结果，准备提交
                        commentResult=new CallBackCompsData();
                        commentResult.setCommentDatas(commentDatas);
                        commentResult.setCompositionCommentModule(module.getCompositionCommentModule());
                        commentResult.setTypeName(module.getTypeName());
                        commentCallback.onSelected(commentResult);
                    }
                };
                adapter=new CompositionCommentAdapter(this.context,datas);
                adapter.setSelectionListener(callback);
                rvContent.setAdapter(adapter);
                // hasData is 0 until the module is marked clicked. It is then 1 when the flattened
                // list has entries and 2 when the list is null or empty. Only 2 shows the empty
                // layout; the nested list stays visible in all three cases.
                if(!module.isClick()){
                    module.setHasData(0);
                }else {
                    if (datas != null && datas.size() > 0) {
                        module.setHasData(1);
                    } else {
                        module.setHasData(2);
                    }
                }
                // Restores the open or closed state from the data, since a recycled holder may
                // still show another module's state.
                if(module.isChoose()){
                    holder.setImageRes(R.id.iv_button,R.drawable.icon_choose);
                    holder.setVisibility(R.id.ll_spread_layout,View.VISIBLE);
                }else{
                    holder.setImageRes(R.id.iv_button,R.drawable.icon_choose_nor);
                    holder.setVisibility(R.id.ll_spread_layout,View.GONE);
                }
                if(module.getHasData()==1){
                    rvContent.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                }else if(module.getHasData()==2){
                    rvContent.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.VISIBLE);
                }else{
                    rvContent.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                }
                // filterSelected returns null for a null or empty list. Otherwise it gives only
                // entries whose comment is selected, and those are handed to the nested adapter's
                // appendItems.
                List<CompositionCommentData> selectedItems=filterSelected(datas);
                adapter.appendItems(selectedItems);
            }else if(getItemViewType(position)==1){
                if(!TextUtils.isEmpty(module.getTypeName())) {
                    holder.setText(R.id.tv_level,module.getTypeName());
                }else{
                    holder.setText(R.id.tv_level,"");
                }
            }
        }
    }
    /**
     * The click flips isChoose and updates the icon and the spread layout directly, without a
     * rebind. When hasData is not 1, the listener gets the position captured at bind time so the
     * host can load this module's comments. When data is already loaded, the click only logs.
     */
    public void bindChooseButton(CommonViewHolder holder, CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean module, int position){
        if(getItemViewType(position)==2){
            holder.setOnClick(R.id.ll_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!module.isChoose()){
                        module.setChoose(true);
                        holder.setImageRes(R.id.iv_button,R.drawable.icon_choose);
                        holder.setVisibility(R.id.ll_spread_layout,View.VISIBLE);
                    }else{
                        module.setChoose(false);
                        holder.setImageRes(R.id.iv_button,R.drawable.icon_choose_nor);
                        holder.setVisibility(R.id.ll_spread_layout,View.GONE);
                    }
                   if(module.getHasData()==1){
                       com.bralavio.teacher.Utils.log.LogUtils.debug(logTag,"数据已加载");
                   }else{
                       if(selectListener!=null){
                           selectListener.onChooseChange(position);
                       }
                   }

                }
            });
        }
    }

    public void setSelectListener(OnChooseChangeListener listener){
        this.selectListener=listener;
    }
    //更新选中数
    public void updateSelectedCount(CommonViewHolder holder,int count){
        selectedCount=count;
        com.bralavio.teacher.Utils.log.LogUtils.debug(logTag,"选中条数="+selectedCount);
        holder.setText(R.id.tv_selected_count,"已选中"+selectedCount+"条");
    }
    //统计选中条数
    private int countSelected(List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean> levels){
        int count=0;
        if(levels!=null&&levels.size()>0){
            for (int i = 0; i < levels.size(); i++) {
                CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean level=levels.get(i);
                if(level!=null){
                    if(goodLevel.equals(level.getLevel())) {
                       if(level.getCompositionCommentList()!=null&&level.getCompositionCommentList().size()>0){
                           for (int j = 0; j < level.getCompositionCommentList().size(); j++) {
                               CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean comment=level.getCompositionCommentList().get(j);
                               if(comment!=null){
                                   if(comment.getSelected()==1){
                                      count++;
                                      com.bralavio.teacher.Utils.log.LogUtils.debug(logTag,"选中条数="+count+",好评内容="+comment.getCompositionComment());
                                   }
                               }
                           }
                       }
                    }else if(mediumLevel.equals(level.getLevel())){
                        if(level.getCompositionCommentList()!=null&&level.getCompositionCommentList().size()>0){
                            for (int j = 0; j < level.getCompositionCommentList().size(); j++) {
                                CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean comment=level.getCompositionCommentList().get(j);
                                if(comment!=null){
                                    if(comment.getSelected()==1){
                                        count++;
                                        com.bralavio.teacher.Utils.log.LogUtils.debug(logTag,"选中条数="+count+",中评内容="+comment.getCompositionComment());
                                    }
                                }
                            }
                        }
                    }else if(poorLevel.equals(level.getLevel())){
                        if(level.getCompositionCommentList()!=null&&level.getCompositionCommentList().size()>0){
                            for (int j = 0; j < level.getCompositionCommentList().size(); j++) {
                                CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean comment=level.getCompositionCommentList().get(j);
                                if(comment!=null){
                                    if(comment.getSelected()==1){
                                        count++;
                                        com.bralavio.teacher.Utils.log.LogUtils.debug(logTag,"选中条数="+count+",差评内容="+comment.getCompositionComment());
                                    }
                                }
                            }
                        }
                    }
                    }
            }
        }
        return count;
    }
    //转换成list集合
    private List<CompositionCommentData> buildCommentItems(List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean> levels) {
        List<CompositionCommentData> list=null;
        if(levels!=null&&levels.size()>0) {
            list=new ArrayList<>();
            for (int i = 0; i < levels.size(); i++) {
                CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean level=levels.get(i);
                String levelName=level.getLevel();
                CompositionCommentData data=new CompositionCommentData();
                data.setLevel(level.getLevel());
                data.setType(0);
                data.setCompositionComment(null);
                list.add(data);
                if(level.getCompositionCommentList()!=null&&level.getCompositionCommentList().size()>0){
                    for (int j = 0; j < level.getCompositionCommentList().size(); j++) {
                        CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean comment=level.getCompositionCommentList().get(j);
                        CompositionCommentData commentData=new CompositionCommentData();
                        commentData.setType(1);
                        commentData.setLevel(levelName);
                        commentData.setCompositionComment(comment);
                        list.add(commentData);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Keeps entries whose comment is non-null and has selected 1, so level entries, which carry no
     * comment, never pass. Returns null rather than an empty list when the input is null or empty.
     */
    private List<CompositionCommentData> filterSelected(List<CompositionCommentData> datas){
        List<CompositionCommentData> selectedItems=new ArrayList<>();
        if(datas!=null&&datas.size()>0){
            for (int i = 0; i < datas.size(); i++) {
                CompositionCommentData data=datas.get(i);
                if(data!=null){
                    if(data.getCompositionComment()!=null){
                        if(data.getCompositionComment().getSelected()==1){
                          selectedItems.add(data);
                        }
                    }
                }
            }
        }else{
            selectedItems=null;
        }
        return selectedItems;
    }
}
