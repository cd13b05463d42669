/*
 * Lets the user edit one order project's price and remark and manage its two staff commission
 * lists, sg and xs, each shown in its own RecyclerView. The starting values arrive as extras
 * written by start. loadStaffLists fetches both lists in one request, stores them in sgStaffList
 * and xsStaffList, and refreshes the adapters, which read those fields directly by position.
 * Adding staff goes through StaffListActivity, then onActivityResult, then a CommissionDialog;
 * editing or deleting a row goes through dialogs opened from the adapters. Every successful add,
 * update or delete reloads both lists from the server, while a successful save of price and remark
 * closes the screen.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderWgObj;
import com.zendenor.chedian.support.api.models.bean.ProjectSgStaff;
import com.zendenor.chedian.support.api.models.response.OrderWgResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.CommissionDialog;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import android.support.v7.widget.DividerItemDecoration;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class OrderProjectSettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
  /**
   * The extra keys written here must match the ones read in onCreate. opId is sent with every
   * request this screen makes; the strings are only displayed or used to pre-fill the inputs.
   */
  public static void start(Context context, int opId, String orderName, String originPrice, String price, String remark) {
    Intent intent = new Intent(context, OrderProjectSettingActivity.class);
    intent.putExtra("op_id", opId);
    intent.putExtra("name", orderName);
    intent.putExtra("originPrice", originPrice);
    intent.putExtra("price", price);
    intent.putExtra("remark", remark);
    context.startActivity(intent);
  }

  /**
   * Read from the "op_id" extra and 0 when that extra is absent; identifies the project for the
   * load, add and save requests.
   */
  private int opId;
  private String orderName;
  private String originPrice;
  private String price;
  private String remark;

  private EditText priceEdit;
  private EditText remarkEdit;

  /**
   * Each empty view is shown in place of its RecyclerView when the matching list comes back with
   * no entries.
   */
  private TextView emptySgView;
  private TextView emptyXsView;
  private RecyclerView sgRecycler;
  private RecyclerView xsRecycler;


  /**
   * Both lists are replaced as a whole by onLoadResponse on each successful load. They stay null
   * until then, and the adapters report 0 items while they are null.
   */
  private List<ProjectSgStaff> sgStaffList;
  private List<ProjectSgStaff> xsStaffList;

  /**
   * Created in initViews before the first loadStaffLists call, so onLoadResponse normally finds
   * them non-null.
   */
  private SgStaffAdapter sgAdapter;
  private XsStaffAdapter xsAdapter;

  /**
   * The extras are read before initViews because initViews writes them into the title, price and
   * remark views. The first staff fetch starts only after the adapters exist.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_order_project_setting);

    Intent intent = getIntent();
    opId = intent.getIntExtra("op_id", 0);
    orderName = intent.getStringExtra("name");
    originPrice = intent.getStringExtra("originPrice");
    price = intent.getStringExtra("price");
    remark = intent.getStringExtra("remark");

    initViews();

    loadStaffLists();
  }

  /**
   * Binds the views and pre-fills them from the extras. It sends every clickable view to the
   * shared onClick, and gives each list a vertical LinearLayoutManager, its own adapter and a
   * divider.
   */
  private void initViews() {
    ImageView ivBack = (ImageView) findViewById(R.id.iv_back);

    TextView tvTitle = (TextView) findViewById(R.id.tv_title);
    TextView tvOriginPrice = (TextView) findViewById(R.id.tv_origin_price);
    priceEdit = (EditText) findViewById(R.id.et_price);
    remarkEdit = (EditText) findViewById(R.id.et_remark);

    LinearLayout layoutNotifyTime = (LinearLayout) findViewById(R.id.ll_notify_time);
    TextView tvNotifyTime = (TextView) findViewById(R.id.tv_notify_time);

    ImageView ivAddSg = (ImageView) findViewById(R.id.iv_add_sgtc);
    emptySgView = (TextView) findViewById(R.id.tv_empty_sgtc);
    sgRecycler = (RecyclerView) findViewById(R.id.recycleview1);

    ImageView ivAddXs = (ImageView) findViewById(R.id.iv_add_xstc);
    emptyXsView = (TextView) findViewById(R.id.tv_empty_xstc);
    xsRecycler = (RecyclerView) findViewById(R.id.recycleview2);

    TextView tvEnsure = (TextView) findViewById(R.id.tv_ensure);

    // The notify-time row is hidden. It still gets the shared listener below, but onClick has no
    // case for its id, so a click on it does nothing.
    layoutNotifyTime.setVisibility(View.GONE);

    tvTitle.setText(orderName);
    tvOriginPrice.setText(originPrice);
    priceEdit.setText(price);
    remarkEdit.setText(remark);

    layoutNotifyTime.setOnClickListener(this);
    ivAddSg.setOnClickListener(this);
    ivAddXs.setOnClickListener(this);
    tvEnsure.setOnClickListener(this);
    ivBack.setOnClickListener(this);

    sgRecycler.setLayoutManager(new LinearLayoutManager(this));
    sgAdapter = new SgStaffAdapter();
    sgRecycler.setAdapter(sgAdapter);
    sgRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

    xsRecycler.setLayoutManager(new LinearLayoutManager(this));
    xsAdapter = new XsStaffAdapter();
    xsRecycler.setAdapter(xsAdapter);
    xsRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
  }

  /**
   * Receives the staff picked in StaffListActivity, which onClick starts with request code 0 or 1.
   * The method returns without action when no result intent arrives. Otherwise it reads the staff
   * name and id and asks for a commission in a CommissionDialog before anything is sent.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data == null) return;

    String name = data.getStringExtra("staff_name");
    // Falls back to 0 when the result carries no "staff_id" extra.
    int staffId = data.getIntExtra("staff_id", 0);

    CommissionDialog dialog = CommissionDialog.newInstance();
    dialog.setName(name);
    // Tapping the name only closes the dialog; no request is sent.
    dialog.setNameClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    // On confirm the dialog is dismissed first and the commission is read afterwards. That value,
    // together with the picked staff id and opId, is then sent to the add endpoint chosen by
    // requestCode.
    dialog.setConfirmListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        String commission = dialog.getCommission();
        String token = AccountPrefs.getUserToken();
        // The time is in whole seconds, and token2 is derived from that same reading. This way the
        // time sent with the request and the value computed from it always match.
        long time = System.currentTimeMillis() / 1000;
        String token2 = AccountPrefs.encodeLong(time);

        Observable<BaseResponse> observable;
        Action1<BaseResponse> action1;
        Action1<Throwable> action2;

        // request code 0 comes from the sg add button, 1 from the xs add button
        if (requestCode == 0) {
          observable = apiService.addProjectSgStaff(staffId, commission, opId, token, time, token2)
              .compose(SchedulerTransformers.ioToMainThread());
          action1 = new Action1<BaseResponse>() {
            @Override public void call(BaseResponse response) {
              onAddResponse(response);
            }
          };
          action2 = new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
              logFailure(throwable);
            }
          };
        } else {
          // Any request code other than 0 takes this branch, so code 1 from the xs add button
          // lands here.
          observable = apiService.addProjectXsStaff(staffId, commission, opId, token, time, token2)
              .compose(SchedulerTransformers.ioToMainThread());
          action1 = new Action1<BaseResponse>() {
            @Override public void call(BaseResponse response) {
              onEditResponse(response);
            }
          };
          action2 = new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
              logError(throwable);
            }
          };
        }
        // Nothing is sent until this subscribe. Both success handlers show the server's message
        // and reload both lists only when the response reports success.
        observable.subscribe(action1, action2);
      }

      // The toast is shown whatever the outcome. A failed add leaves the displayed lists as they
      // were, because only success triggers loadStaffLists.
      private void onAddResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
          loadStaffLists();
        }
      }

      private void onEditResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
          loadStaffLists();
        }
      }

      // These listener-local helpers shadow the activity's static ones of the same name for the
      // callbacks above. A network failure is only printed and the user sees no message.
      private void logFailure(Throwable throwable) {
        throwable.printStackTrace();
      }

      private void logError(Throwable throwable) {
        throwable.printStackTrace();
      }
    });

    dialog.show(getSupportFragmentManager(), "");
  }

  /**
   * Dispatches on the clicked view's id. Back closes the screen, ensure saves price and remark,
   * and the two add icons open the staff picker.
   */
  @Override public void onClick(View v) {
    Intent intent;
    int requestCode;

    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.tv_ensure:
        String price = priceEdit.getText().toString();
        // Only an empty price is rejected, with a toast. Any other text is sent exactly as typed,
        // and the remark may be empty.
        if (TextUtils.isEmpty(price)) {
          ToastUtil.showToast("价格不能为空");
          return;
        }
        String remark = remarkEdit.getText().toString();

        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String token2 = AccountPrefs.encodeLong(time);

        // A successful save closes the screen through onSaveResponse. On failure the error is only
        // printed and the screen stays open with the edited values.
        apiService.updateOrderProject(opId, remark, price, token, time, token2)
            .compose(SchedulerTransformers.ioToMainThread())
            .subscribe(new Action1<BaseResponse>() {
              @Override public void call(BaseResponse baseResponse) {
                onSaveResponse(baseResponse);
              }
            }, new Action1<Throwable>() {
              @Override public void call(Throwable throwable) {
                logError(throwable);
              }
            });
        break;
      case R.id.iv_add_sgtc:
        // Both add icons open the same StaffListActivity. Only the request code differs, and
        // onActivityResult uses it to pick the list.
        intent = new Intent(this, StaffListActivity.class);
        requestCode = 0;
        startActivityForResult(intent, requestCode);
        break;
      case R.id.iv_add_xstc:
        intent = new Intent(this, StaffListActivity.class);
        requestCode = 1;
        startActivityForResult(intent, requestCode);
        break;
    }
  }

  /**
   * Shows the server's message in every case and finishes only on success, so the user can retry
   * after a rejected save.
   */
  private void onSaveResponse(BaseResponse response) {
    ToastUtil.showToast(response.getMsg());
    if (response.success()) {
      finish();
    }
  }

  /**
   * These static helpers serve the callbacks declared directly in the activity's methods, such as
   * the save and load requests. Anonymous listeners that declare their own logError or logFailure
   * use those instead.
   */
  private static void logError(Throwable throwable) {
    throwable.printStackTrace();
  }

  private static void logFailure(Throwable throwable) {
    throwable.printStackTrace();
  }

  /**
   * Reloads both staff lists in a single getOrderWg request. It runs from onCreate and again after
   * each successful add, update or delete, so the screen always mirrors the server instead of
   * editing the lists locally.
   */
  private void loadStaffLists() {
    String token = AccountPrefs.getUserToken();
    long time = System.currentTimeMillis() / 1000;
    String token2 = AccountPrefs.encodeLong(time);

    apiService.getOrderWg(opId, token, time, token2)
        .compose(SchedulerTransformers.ioToMainThread())
        .subscribe(new Action1<OrderWgResponse>() {
          @Override public void call(OrderWgResponse orderWgResponse) {
            onLoadResponse(orderWgResponse);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            logFailure(throwable);
          }
        });
  }

  /**
   * An unsuccessful response or null data leaves the current lists and views untouched. For
   * example, after the last sg staff is deleted, the reload returns an empty sg list: emptySgView
   * is shown and sgRecycler is hidden, while the xs section is updated on its own.
   */
  private void onLoadResponse(OrderWgResponse response) {
    if (response.success()) {
      OrderWgObj data = response.getData();
      if (data != null) {
        sgStaffList = data.getProject_sg();
        xsStaffList = data.getProject_xs();

        if (sgStaffList.size() > 0) {
          emptySgView.setVisibility(View.GONE);
          sgRecycler.setVisibility(View.VISIBLE);
          // The adapter is notified only when its list is non-empty. An emptied list is simply
          // hidden, and it is refreshed by the next non-empty load.
          if (sgAdapter != null) {
            sgAdapter.notifyDataSetChanged();
          }
        } else {
          emptySgView.setVisibility(View.VISIBLE);
          sgRecycler.setVisibility(View.GONE);
        }

        if (xsStaffList.size() > 0) {
          emptyXsView.setVisibility(View.GONE);
          xsRecycler.setVisibility(View.VISIBLE);
          if (xsAdapter != null) {
            xsAdapter.notifyDataSetChanged();
          }
        } else {
          emptyXsView.setVisibility(View.VISIBLE);
          xsRecycler.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Binds sgStaffList rows, showing each staff member's name and price with a 元 suffix. The delete
   * icon opens a confirmation dialog, and tapping the row opens a CommissionDialog pre-filled with
   * the current price. Being a raw RecyclerView.Adapter, it casts each holder to SgViewHolder.
   */
  class SgStaffAdapter extends RecyclerView.Adapter {

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // View.inflate with a null parent ignores the layout_ attributes on the item layout's root.
      // Both adapters use this same item layout.
      View view = View.inflate(OrderProjectSettingActivity.this, R.layout.item_xstc_edit, null);
      return new SgViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      SgViewHolder myHolder = (SgViewHolder) holder;
      // Captured as final by the listeners below, so each click acts on the staff entry bound at
      // that moment. The listeners are replaced whenever the holder is rebound to another
      // position.
      final ProjectSgStaff staff = sgStaffList.get(position);
      myHolder.nameView.setText(staff.getReal_name());
      myHolder.priceView.setText(staff.getPrice() + "元");
      myHolder.deleteView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          StandardDialog dialog = StandardDialog.newInstance();
          dialog.setTitle("确定删除？");
          dialog.setMessage(staff.getReal_name());
          dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override public void onClick(View v) {
              dialog.dismiss();
            }
          });
          dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override public void onClick(View v) {
              dialog.dismiss();
              String token = AccountPrefs.getUserToken();
              long time = System.currentTimeMillis() / 1000;
              String token2 = AccountPrefs.encodeLong(time);

              // Deletion is keyed only by the staff entry's id; a successful delete reloads both
              // lists.
              apiService.deleteProjectSgStaff(staff.getId(), token, time, token2)
                  .compose(SchedulerTransformers.ioToMainThread())
                  .subscribe(new Action1<BaseResponse>() {
                    @Override public void call(BaseResponse baseResponse) {
                      onDeleteResponse(baseResponse);
                    }
                  }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                      logError(throwable);
                    }
                  });
            }

            private void onDeleteResponse(BaseResponse response) {
              ToastUtil.showToast(response.getMsg());
              if (response.success()) {
                loadStaffLists();
              }
            }

            private void logError(Throwable throwable) {
              throwable.printStackTrace();
            }
          });
          dialog.show(getSupportFragmentManager(), "");
        }
      });

      myHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          CommissionDialog dialog = CommissionDialog.newInstance();
          dialog.setName(staff.getReal_name());
          dialog.setCommission(staff.getPrice());
          dialog.setNameClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              dialog.dismiss();
            }
          });
          dialog.setConfirmListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

              dialog.dismiss();
              String commission = dialog.getCommission();
              long time = System.currentTimeMillis() / 1000;
              String token2 = AccountPrefs.encodeLong(time);

              // Sends the entry's own id, op_id and business_id from the loaded row along with the
              // newly entered commission. It does not use the activity's opId.
              apiService.updateProjectSgStaff(staff.getId(), staff.getOp_id(), staff.getBusiness_id(), commission, AccountPrefs.getUserToken(), time, token2)
                  .compose(SchedulerTransformers.ioToMainThread())
                  .subscribe(new Action1<BaseResponse>() {
                    @Override public void call(BaseResponse response) {
                      onUpdateResponse(response);
                    }
                  }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                      logError(throwable);
                    }
                  });
            }

            private void onUpdateResponse(BaseResponse response) {
              ToastUtil.showToast(response.getMsg());
              if (response.success()) {
                loadStaffLists();
              }
            }

            private void logError(Throwable throwable) {
              throwable.printStackTrace();
            }
          });
          dialog.show(getSupportFragmentManager(), "");
        }
      });

    }

    /**
     * Returns 0 until the first successful load fills sgStaffList.
     */
    @Override public int getItemCount() {
      return sgStaffList != null ? sgStaffList.size() : 0;
    }

    class SgViewHolder extends RecyclerView.ViewHolder {
      TextView nameView;
      TextView priceView;
      ImageView deleteView;

      public SgViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
      }
    }
  }

  /**
   * Same behaviour as SgStaffAdapter, but it reads xsStaffList and calls the xs delete and update
   * endpoints. Its rows are also ProjectSgStaff objects and use the same item layout.
   */
  class XsStaffAdapter extends RecyclerView.Adapter {

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(OrderProjectSettingActivity.this, R.layout.item_xstc_edit, null);
      return new XsViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      XsViewHolder myHolder = (XsViewHolder) holder;
      // Captured as final so the delete and edit listeners act on the entry bound to this holder
      // at the time of the click.
      final ProjectSgStaff staff = xsStaffList.get(position);
      myHolder.nameView.setText(staff.getReal_name());
      myHolder.priceView.setText(staff.getPrice() + "元");
      myHolder.deleteView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          StandardDialog dialog = StandardDialog.newInstance();
          dialog.setTitle("确定删除？");
          dialog.setMessage(staff.getReal_name());
          dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override public void onClick(View v) {
              dialog.dismiss();
            }
          });
          dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override public void onClick(View v) {
              dialog.dismiss();
              String token = AccountPrefs.getUserToken();
              long time = System.currentTimeMillis() / 1000;
              String token2 = AccountPrefs.encodeLong(time);

              // Deletion is keyed only by the entry id; a successful delete reloads both lists.
              apiService.deleteProjectXsStaff(staff.getId(), token, time, token2)
                  .compose(SchedulerTransformers.ioToMainThread())
                  .subscribe(new Action1<BaseResponse>() {
                    @Override public void call(BaseResponse baseResponse) {
                      onDeleteResponse(baseResponse);
                    }
                  }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                      logError(throwable);
                    }
                  });
            }

            private void onDeleteResponse(BaseResponse response) {
              ToastUtil.showToast(response.getMsg());
              if (response.success()) {
                loadStaffLists();
              }
            }

            private void logError(Throwable throwable) {
              throwable.printStackTrace();
            }
          });
          dialog.show(getSupportFragmentManager(), "");
        }
      });

      myHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          CommissionDialog dialog = CommissionDialog.newInstance();
          dialog.setName(staff.getReal_name());
          dialog.setCommission(staff.getPrice());
          dialog.setNameClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              dialog.dismiss();
            }
          });
          dialog.setConfirmListener(new View.OnClickListener() {
            @Override public void onClick(View v) {


              dialog.dismiss();
              String commission = dialog.getCommission();
              long time = System.currentTimeMillis() / 1000;
              String token2 = AccountPrefs.encodeLong(time);

              // Sends the row's own id, op_id and business_id with the new commission; the result
              // toast and reload follow the same rule as the sg update.
              apiService.updateProjectXsStaff(staff.getId(), staff.getOp_id(), staff.getBusiness_id(), commission, AccountPrefs.getUserToken(), time, token2)
                  .compose(SchedulerTransformers.ioToMainThread())
                  .subscribe(new Action1<BaseResponse>() {
                    @Override public void call(BaseResponse response) {
                      onUpdateResponse(response);
                    }
                  }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                      logError(throwable);
                    }
                  });
            }

            private void onUpdateResponse(BaseResponse response) {
              ToastUtil.showToast(response.getMsg());
              if (response.success()) {
                loadStaffLists();
              }
            }

            private void logError(Throwable throwable) {
              throwable.printStackTrace();
            }
          });
          dialog.show(getSupportFragmentManager(), "");
        }
      });

    }

    /**
     * Returns 0 until the first successful load fills xsStaffList.
     */
    @Override public int getItemCount() {
      return xsStaffList != null ? xsStaffList.size() : 0;
    }

    class XsViewHolder extends RecyclerView.ViewHolder {
      TextView nameView;
      TextView priceView;
      ImageView deleteView;

      public XsViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
      }
    }
  }
}
