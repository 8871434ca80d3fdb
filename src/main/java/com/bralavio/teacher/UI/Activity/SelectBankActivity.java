/*
 * Shows a list of banks fetched from the server and returns the one the user taps to the caller.
 * onCreate reads the current bank's icon from the intent's type field and builds an adapter over a
 * shared list. loadBanks then fills that list, and the bank whose icon matches is flagged so its
 * row shows a check mark. Tapping a row puts that bank under "data" in a result intent and closes
 * the screen, using the caller's "type" extra as the result code.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.BankData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectBankActivity extends BaseActivity {
    private Context context;

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;

    private BankAdapter adapter;
    /**
     * Owned by this activity and handed to the adapter once; loadBanks clears and refills it in
     * place, so the adapter sees the new rows without being rebuilt.
     */
    private List<BankData> banks;
    /**
     * Icon of the currently chosen bank, used as its identity when marking the selected row; empty
     * or null means no row is marked.
     */
    private String selectedBankIcon;

    class BankAdapter extends ItemListAdapter<BankData> {

        public BankAdapter(List<BankData> banks) {
            super(context, R.layout.item_lv_select_bank, banks);
        }

        @Override
        public void convertItem(CommonViewHolder holder, BankData item, int position) {
            holder.setText(R.id.tv_bankname, item.getBankName());
            holder.setImageUrl(R.id.iv_avatar, item.getBankIcon());

            // The check icon is set in both branches because a recycled view may still carry the
            // state of a previous row.
            if (item.isSelect()) {
                holder.setVisibility(R.id.iv_select, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_select, View.GONE);
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final BankData bank, int position) {
            holder.setOnClick(R.id.item_root_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("data", bank);
                    // The result code comes from the caller's "type" extra; if that extra is
                    // absent, -1 is used, which equals Activity.RESULT_OK.
                    setResult(getIntent().getIntExtra("type", -1), intent);
                    finish();
                }
            });
        }
    }

    private void loadBanks() {
        RetrofitClient.getInstance().getApiService().getBankList(PrefsHelper.getToken()).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                // Only a "success" status replaces the list; any other status keeps the earlier
                // rows and falls through to the empty/non-empty check below.
                if ("success".equals(response.getStatus())) {
                    banks.clear();
                    for (JsonElement jsonElement : response.getData().get("list").getAsJsonArray()) {
                        BankData bank = gson.fromJson(jsonElement, BankData.class);
                        // Banks are matched by icon, so two banks sharing the selected icon would
                        // both be checked.
                        if (!TextUtils.isEmpty(selectedBankIcon)) {
                            if (selectedBankIcon.equals(bank.getBankIcon())) {
                                bank.setSelect(true);
                            }
                        }
                        banks.add(bank);
                    }
                }
                // The adapter is only notified when rows exist; with zero banks the list is hidden
                // and the empty view is shown instead.
                if (banks.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable t) throws Exception {
                // After the shared error handling, the list stays visible and the empty view stays
                // hidden, so a failed request does not show the empty state.
                super.accept(t);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        context = this;

        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // The caller passes the selected bank's icon through the intent's type field rather than
        // as an extra.
        selectedBankIcon = getIntent().getType();
        Logger.log("SelectBankActivity", "bankid:" + selectedBankIcon);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list and adapter must exist before loadBanks runs, because its callback writes into
        // both.
        banks = new ArrayList<>();
        adapter = new BankAdapter(banks);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadBanks();
    }
}
