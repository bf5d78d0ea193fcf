/*
 * Glasses picker page: a vertical list of series, each holding its own three-column grid of
 * product names. Once the view is built it asks the presenter to load. The presenter fills the
 * list through showGlasses and marks one product through highlightGlass, which also swaps the
 * preview image. Tapping a name sends it to the presenter, which calls highlightGlass back; the
 * confirm button persists the choice and notifies the hosting activity through OnGlassSetListener.
 */
package cn.obronex.imageviewer.app.mine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.pojo.GlassesPOJO;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.PrefsUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VrGlassesFragment extends BaseFragment implements GlassesContract.View2
{
    /**
     * Assigned by onResult from the presenter's constructor; it must be set before onViewCreated,
     * which calls openSection.
     */
    private GlassesContract.Presenter presenter;
    private RecyclerView recyclerView;
    private TextView confirmButton;
    private SimpleDraweeView glassImage;
    /**
     * The host activity, cast in onAttach; null until the fragment is attached.
     */
    private OnGlassSetListener listener;

    public VrGlassesFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment VrGlassesFragment.
     */
    public static VrGlassesFragment newInstance()
    {
        VrGlassesFragment fragment = new VrGlassesFragment();
        return fragment;
    }

    /**
     * 绑定控件
     *
     * @param view 当前控件
     */
    private void bindViews(View view)
    {
        // 左侧返回按钮
        ImageView backButton = (ImageView) view.findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the whole hosting activity, not only this fragment.
                getActivity().finish();
            }
        });

        // 标题
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("眼镜设置");
        title.setVisibility(View.VISIBLE);

        // VR眼镜设备图片
        this.glassImage = view.findViewById(R.id.image_glass);

        // 完成按钮
        this.confirmButton = view.findViewById(R.id.tv_accomplish);

        // VR眼镜列表
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; showGlasses fills it later by casting back to SeriesAdapter.
        recyclerView.setAdapter(new SeriesAdapter());

        // 点击完成按钮
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The presenter's selection is persisted before setup is marked done under
                // glass_set and the host is notified, so the host sees the saved values.
                presenter.saveSelection();

                PrefsUtil.putBoolean(v.getContext(), "glass_set", true);

                if (listener != null)
                {
                    listener.onGlassSet();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vr_glasses, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must implement OnGlassSetListener or this cast throws ClassCastException; both
        // overloads assign the same object, so running both is harmless.
        this.listener = (OnGlassSetListener) activity;
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.listener = (OnGlassSetListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after bindViews has set up recyclerView, because the presenter's
        // callbacks use its adapter.
        presenter.openSection();
    }

    @Override
    public void onResult(GlassesContract.Presenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void showGlasses(GlassesPOJO glasses)
    {
        SeriesAdapter adapter = (SeriesAdapter) recyclerView.getAdapter();
        adapter.setGlasses(glasses);
    }

    @Override
    public void highlightGlass(String id)
    {
        SeriesAdapter adapter = (SeriesAdapter) recyclerView.getAdapter();
        // Redraws every series row so that each nested grid receives the new id.
        adapter.setSelectedId(id);
        Uri uri = presenter.getImageUri(id);
        if (uri != null)
        {
            // Ids with an image mapping show their drawable; unmapped ids get the placeholder
            // below.
            ImageLoader.setUri(this.glassImage, uri);
        }
        else
        {
            ImageLoader.setResource(this.glassImage, R.drawable.background_vr_glass);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels any catalogue load still running when the fragment is destroyed.
        presenter.getSection();
    }

    /**
     * Implemented by the host activity to learn that a selection has been confirmed.
     */
    public interface OnGlassSetListener
    {
        void onGlassSet();
    }

    /**
     * 系列列表的持有者
     */
    private class SeriesHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;
        private RecyclerView productList;

        public SeriesHolder(View itemView)
        {
            super(itemView);

            // 根据屏幕尺寸调整控件大小
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);

            // 标题
            titleView = (TextView) itemView.findViewById(R.id.series_title);

            // 产品列表
            productList = (RecyclerView) itemView.findViewById(R.id.series_recyclerView);
            // Each series row owns its own RecyclerView and ProductAdapter laid out in three
            // columns, so products wrap in rows of three.
            productList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            productList.setAdapter(new ProductAdapter());
            productList.setNestedScrollingEnabled(true);
        }

        public void bind(GlassesPOJO.GlassesBean glasses)
        {
            // A series named A gets the title "A:".
            titleView.setText(glasses.getSeries() + ":");

            ProductAdapter adapter = (ProductAdapter) productList.getAdapter();
            adapter.setProducts(glasses.getProduct());
        }

        public void setSelectedId(String id)
        {
            ProductAdapter adapter = (ProductAdapter) productList.getAdapter();
            // Passes the id to this row's grid, which decides product by product whether it is
            // selected.
            adapter.setSelectedId(id);
        }
    }

    /**
     * 系列列表的数据适配器
     */
    private class SeriesAdapter extends RecyclerView.Adapter
    {
        private List<GlassesPOJO.GlassesBean> series;
        private String selectedId;

        @Override
        public int getItemCount()
        {
            // Zero rows until the first setGlasses, since series starts null.
            return series == null ? 0 : series.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            GlassesPOJO.GlassesBean glasses = series.get(position);
            if (holder instanceof SeriesHolder)
            {
                ((SeriesHolder) holder).bind(glasses);
                ((SeriesHolder) holder).setSelectedId(selectedId);
            }
        }

        public void setGlasses(GlassesPOJO series)
        {
            // A null catalogue is ignored, and the current list stays in place.
            if (series != null)
            {
                this.series = series.getGlasses();
                notifyDataSetChanged();
            }
        }

        public void setSelectedId(String id)
        {
            this.selectedId = id;
            // Rebinds all rows, since any row might hold the old or the new selection.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_glasses_series, parent, false);
            return  new SeriesHolder(view);
        }
    }

    /**
     * 产品列表的持有者
     */
    private class ProductHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private GlassesPOJO.GlassesBean.ProductBean product;

        public ProductHolder(View itemView)
        {
            super(itemView);

            // 根据屏幕尺寸调整控件大小
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);

            // 产品名称
            nameView = (TextView) itemView.findViewById(R.id.product_name);
        }

        public void bind(final GlassesPOJO.GlassesBean.ProductBean product)
        {
            // Kept so that setSelectedId can compare ids after binding.
            this.product = product;
            nameView.setText(product.getName());

            // 点击眼镜产品名称
            nameView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A tap only reports to the presenter; the highlight changes when the
                    // presenter calls highlightGlass back. The listener is reset on each bind, so
                    // a recycled holder reports its current product.
                    presenter.selectGlass(product.getId(), product.getName());
                }
            });
        }

        public void setSelectedId(String id)
        {
            // A null id deselects every product, e.g. before a default has been chosen.
            if (id != null && id.equals(this.product.getId()))
            {
                nameView.setSelected(true);
            }
            else
            {
                nameView.setSelected(false);
            }
        }
    }

    /**
     * 产品列表的数据适配器
     */
    private class ProductAdapter extends RecyclerView.Adapter
    {
        private List<GlassesPOJO.GlassesBean.ProductBean> products;
        private String selectedId;

        @Override
        public int getItemCount()
        {
            // Zero items until setProducts runs.
            return products == null ? 0 : products.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            GlassesPOJO.GlassesBean.ProductBean product = products.get(position);
            // bind must run first: setSelectedId compares against the product stored by bind,
            // which would otherwise be null or left over from a recycled row.
            if (holder instanceof ProductHolder)
            {
                ((ProductHolder) holder).bind(product);
                ((ProductHolder) holder).setSelectedId(selectedId);
            }
        }

        public void setSelectedId(String id)
        {
            // Rebinds the whole grid so the old and the new selected names both refresh.
            this.selectedId = id;
            notifyDataSetChanged();
        }

        public void setProducts(List<GlassesPOJO.GlassesBean.ProductBean> products)
        {
            // Replaces the list each time its series row is bound.
            this.products = products;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_glass_product, parent, false);
            return  new ProductHolder(view);
        }
    }
}
