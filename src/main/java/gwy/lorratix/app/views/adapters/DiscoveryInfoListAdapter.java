/*
 * Feeds a two-level expandable list where each group is a Discovery.DiscoveryList category and its
 * children are that category's articles. Group and child ids are just their indexes, and
 * hasStableIds reports false. getGroupView and getChildView reuse row views through holder objects
 * stored as view tags and load images with Glide. Tapping an article first reports a read through
 * NetUtils, then opens WebActivity with the article's short url, title and id. The adapter keeps
 * the caller's list itself and indexes it on every call, so each category's articles list must be
 * non-null.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.app.bean.Discovery;
import gwy.lorratix.app.utils.NetUtils;

import java.util.ArrayList;

public class DiscoveryInfoListAdapter extends BaseExpandableListAdapter {
    private Activity context;
    private ArrayList<Discovery.DiscoveryList> categories;

    public DiscoveryInfoListAdapter(Activity context, ArrayList<Discovery.DiscoveryList> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public Object getGroup(int i) {
        return categories.get(i);
    }

    @Override
    public int getChildrenCount(int i) {
        return categories.get(i).articles.size();
    }

    @Override
    public Object getChild(int i, int i1) {
        return categories.get(i).articles.get(i1);
    }

    /**
     * Index-based ids match the false return of hasStableIds, because an index can point to a
     * different category after the data changes.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * A field, not a local variable: it holds the holder of whichever group view was built or
     * reused last.
     */
    ViewHolderGroup viewHolder;
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.list_item_discovery_info_title, null);
            viewHolder = new ViewHolderGroup();
            viewHolder.img = (ImageView) view.findViewById(R.id.iv_discoveryInfoTitle_img);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_discoveryInfoTitle_title);
            viewHolder.more = (LinearLayout) view.findViewById(R.id.ll_discoveryInfoTitle_more);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderGroup) view.getTag();
        }
        // The header image is loaded only when title_img is non-empty. Otherwise a reused view
        // keeps its earlier picture.
        if(!TextUtils.isEmpty(categories.get(i).title_img)){
            Glide.with(context).load(categories.get(i).title_img).into(viewHolder.img);
        }
        viewHolder.title.setText(categories.get(i).name);
        return view;
    }

    ViewHolderChild viewHolderChild;
    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        if(view == null){
            view = View.inflate(context, R.layout.list_item_discovery_info_info,null);
            viewHolderChild = new ViewHolderChild();
            viewHolderChild.rootView = (LinearLayout) view.findViewById(R.id.ll_discoveryInfo_rootView);
            viewHolderChild.title = (TextView) view.findViewById(R.id.tv_discoveryInfo_title);
            viewHolderChild.content = (TextView) view.findViewById(R.id.tv_discoveryInfo_content);
            viewHolderChild.line = view.findViewById(R.id.view_discoveryInfo_line);
            viewHolderChild.img = (ImageView) view.findViewById(R.id.iv_discoveryInfo_img);
            view.setTag(viewHolderChild);
        }else {
            viewHolderChild = (ViewHolderChild) view.getTag();
        }
        viewHolderChild.title.setText(categories.get(i).articles.get(i1).title);
        viewHolderChild.content.setText(categories.get(i).articles.get(i1).desc);
        // A new listener is attached on every bind. It captures the final indexes i and i1 and
        // looks the article up in categories only when tapped.
        viewHolderChild.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read count is sent before the web page opens, with the numeric id turned
                // into a string.
                NetUtils.addArticalReadNumber(String.valueOf(categories.get(i).articles.get(i1).id));
                Intent intent = new Intent(context,WebActivity.class);
                // The first extra is a fixed screen title. The article's own title goes in
                // "webTitle", and shareState true is passed along with the url and id.
                intent.putExtra("title","资讯");
                intent.putExtra("url",categories.get(i).articles.get(i1).short_url);
                intent.putExtra("webTitle",categories.get(i).articles.get(i1).title);
                intent.putExtra("id",String.valueOf(categories.get(i).articles.get(i1).id));
                intent.putExtra("shareState",true);
                context.startActivity(intent);
            }
        });
        // The divider shows only under the last article of a group that is not the last group. For
        // example, with 3 groups of 4 articles each, children (0,3) and (1,3) show it and (2,3)
        // does not.
        if(i < categories.size() - 1 && i1 == categories.get(i).articles.size() - 1){
            viewHolderChild.line.setVisibility(View.VISIBLE);
        }else {
            viewHolderChild.line.setVisibility(View.GONE);
        }
        // With no thumbnail the image is hidden entirely, so a reused view never shows another
        // article's picture.
        if(!TextUtils.isEmpty(categories.get(i).articles.get(i1).thumbnail)){
            viewHolderChild.img.setVisibility(View.VISIBLE);
            Glide.with(context).load(categories.get(i).articles.get(i1).thumbnail).into(viewHolderChild.img);
        }else {
            viewHolderChild.img.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    class ViewHolderGroup{
        ImageView img;
        TextView title;
        LinearLayout more;
    }

    class ViewHolderChild{
        LinearLayout rootView;
        TextView title;
        TextView content;
        ImageView img;
        View line;
    }
}
