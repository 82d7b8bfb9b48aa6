/*
 * Shows one cloud booking order and runs the operations on it: loading it, cancelling it,
 * requesting an SMS code and submitting with that code. Each operation goes through setAction,
 * which stores it in action and calls refresh. The overridden hooks onLoadStart, loadInBackground
 * and onLoadResult all branch on that field, and onLoadResult puts it back to View. onCreateView
 * builds the appointment rows and populateView fills the detail header. Tapping a bookable row
 * looks up its department name and opens the booking screen, while other rows place a call. The
 * callback data returned by a successful Sms action is kept and sent back with the next Order
 * action.
 */
package com.privovo.health;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.privovo.health.model.Appointment;
import com.privovo.health.model.Department;
import com.privovo.health.model.JsonCloudOrderView;
import com.privovo.health.model.JsonDepartments;
import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonResponse;
import com.privovo.health.model.Order;
import com.privovo.health.model.ShareInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class OrderDetailFragment extends PullRefreshFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Used when the caller already has the order; orderId is copied from it, and OrderLoadRunnable
	 * then skips the initial load because order is not null.
	 */
	public OrderDetailFragment(Order order) {
		this.order = order;
		this.orderId = this.order.id;
		this.action = OrderAction.View;
		return;
	}

	/**
	 * Used when only the id is known; order stays null until a View load succeeds, so populateView
	 * and the options menu show nothing order-specific until then.
	 */
	public OrderDetailFragment(String orderId) {
		this.orderId = orderId;
		this.action = OrderAction.View;
		return;
	}

	/**
	 * Copies the field into smsCode, which loadInBackground sends with an Order action; a bad code
	 * is reported both as a toast and as the field error, and the method returns false.
	 */
	private boolean validateInput() {
		boolean OK;
		OK = false;

		smsCode = smsCodeInput.getText().toString();

		if (!FormUtils.isValidSmsCode(smsCode)) {
			Toast.makeText(getActivity().getApplicationContext(), getString(R.string.msg_invalid_sms_code), Toast.LENGTH_SHORT).show();
			smsCodeInput.setError(getString(R.string.msg_invalid_sms_code));
			smsCodeInput.requestFocus();
		} else {
			OK = true;
			smsCodeInput.setError(null);
		}

		return OK;
	}

	/**
	 * Runs ShareInfoFetcher on a new thread; populateView starts it for found and success orders,
	 * and the thread sets shareInfo when its request finishes.
	 */
	private void fetchShareInfo() {
		ShareInfoFetcher task = new ShareInfoFetcher(this);
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * Anything that is not an Order is cast to String, so another type throws ClassCastException,
	 * and null takes the String path and gives a null orderId.
	 */
	public static OrderDetailFragment newInstance(Object order) {
		OrderDetailFragment f;

		if (order instanceof Order) {
			f = new OrderDetailFragment((Order) order);
		} else {
			f = new OrderDetailFragment((String) order);
		}

		return f;
	}

	/**
	 * The action must be stored before refresh because the load hooks decide what to send and how
	 * to show the result from this field.
	 */
	void setAction(OrderAction action) {
		this.action = action;
		refresh();
		return;
	}

	/**
	 * The button can still be null before populateView has looked it up, hence the check.
	 */
	private void setLoading(boolean loading) {
		setMenuVisibility(!loading);

		if (actionButton != null) {
			actionButton.setEnabled(!loading);
		}

		return;
	}

	/**
	 * Only a code that passes validation is sent; the button is disabled and relabelled now, and
	 * onLoadResult re-enables it if the submit fails.
	 */
	public void submitOrder() {
		if (validateInput()) {
			actionButton.setText(R.string.btn_text_action_running);
			actionButton.setEnabled(false);
			setAction(OrderAction.Order);
		}

		return;
	}

	/**
	 * No input check is needed here; onLoadResult re-enables the button and shows either the code
	 * field or a retry label.
	 */
	public void requestSmsCode() {
		actionButton.setEnabled(false);
		actionButton.setText(R.string.btn_text_sending_sms);
		setAction(OrderAction.Sms);
		return;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_order_detail_pulltorefresh_listview, (ViewGroup) rootView, false);
		addContentView(contentView);
		// Posting runs the check later on the UI thread, after onCreateView returns; only a
		// fragment built from an id triggers the first load this way.
		contentView.post(new OrderLoadRunnable(this));

		appointments = new ArrayList<Appointment>();
		// 添加两个空对象作为列表前的占位项
		if (order != null && order.appointments != null && order.appointments.size() > 0) {
			appointments.add(new Appointment());
			appointments.add(new Appointment());
			// One appointment can give two rows: a bookable row when number_remain is positive and
			// a phone row when number_tel is positive. The phone row is a Gson deep copy with
			// number_remain set to 0, so the original stays unchanged and onItemClick sends that
			// row to the call branch. E.g. remain 3 and tel 2 adds both rows, while remain 0 and
			// tel 0 adds none.
			for (Appointment appointment : order.appointments) {
				if (appointment.number_remain > 0)
					appointments.add(appointment);
				if (appointment.number_tel > 0) {
					Gson gson = new Gson();
					String json = gson.toJson(appointment);
					Appointment appointment_copy = new Gson().fromJson(json, Appointment.class);
					appointment_copy.number_remain = 0;
					appointments.add(appointment_copy);
				}
			}
		} else {
			// With no appointments, only a single placeholder row is shown.
			appointments.add(new Appointment());
		}
		listView = (AbsListView) contentView.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setFastScrollAlwaysVisible(false);
		setRefreshMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		// A success order replaces everything built above with a single placeholder.
		if (order != null && order.status.equals("success")) {
			appointments = new ArrayList<Appointment>();
			appointments.add(new Appointment());
		}
		adapter = new AppointmentAdapter(getActivity(), R.layout.listitem_appointment_in_order, appointments, this);
		listView.setAdapter(adapter);

		setHasOptionsMenu(true);

		return rootView;
	}

	/**
	 * Sends one request chosen by action and records the outcome in fields rather than in the
	 * return value. title gets the message to show, a successful Sms sets callbackData, and order
	 * is replaced by a View or marked canceled by a Cancel. Any exception is printed and gives
	 * false, with title left as it was.
	 */
	@Override
	protected Boolean loadInBackground(Boolean... params) {
		boolean status = false;

		final String PARAM_KEY_ORDER_ID = "order_id";
		final String PARAM_KEY_SMSCODE = "smscode";
		final String PARAM_KEY_CALLBACK_DATA = "callback_data";

		try {
			String response;
			String url;
			String params_data;

			ApiRequest api = new ApiRequest();
			api.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
			api.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
			// Unlike the departments request, every order call carries the session token.
			api.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());

			// 订单操作（获取信息/取消/云抢号/发送短信验证码）
			switch (action) {
				case Cancel:
					// The id is inserted unquoted, e.g. order id 88 gives {"order_id":88}, so
					// orderId must be numeric text.
					params_data = String.format("{\"%s\":%s}", PARAM_KEY_ORDER_ID, orderId);
					api.addEncryptedParam(ApiConstants.DATA_PARAM.first, params_data);
					url = ApiConstants.apiServer + "order/cancel/v2/";
					response = api.postParams(url);
					break;
				case Order:
					// The SMS code is quoted as a string, but callbackData goes in raw, so it must
					// already be JSON text; before any successful Sms it is null and goes out as
					// the literal null.
					params_data = String.format("{\"%s\":%s, \"%s\":\"%s\", \"%s\":%s}", PARAM_KEY_ORDER_ID, orderId, PARAM_KEY_SMSCODE, smsCode, PARAM_KEY_CALLBACK_DATA, callbackData);
					api.addEncryptedParam(ApiConstants.DATA_PARAM.first, params_data);
					url = ApiConstants.apiServer + "order/seckilling/v2/";
					response = api.postParams(url);
					break;
				case Sms:
					params_data = String.format("{\"%s\":%s}", PARAM_KEY_ORDER_ID, orderId);
					api.addEncryptedParam(ApiConstants.DATA_PARAM.first, params_data);
					url = ApiConstants.apiServer + "order/smscode/sent/cloud/";
					response = api.postParams(url);
					break;
				default:
					// 获取订单信息
					params_data = String.format("{\"%s\":%s}", PARAM_KEY_ORDER_ID, orderId);
					api.addEncryptedParam(ApiConstants.DATA_PARAM.first, params_data);
					url = ApiConstants.apiServer + "order/view/v2/";
					response = api.postParams(url);
					break;
			}
			AppLog.logDebug(getClass().toString(), response);

			if (response == null) {
				title = getString(R.string.msg_failed_load_order_data_to_server);
				AppLog.logWarning(getClass().toString(), "Get null Json response of order!");
			} else {
				// Sms replies are parsed as a generic response, and every other action expects a
				// cloud order view.
				if (action == OrderAction.Sms) {
					JsonResponse jsonOrder = JsonHelper.getResponse(response);
					if (jsonOrder == null) {
						title = getString(R.string.msg_failed_load_order_data_to_server);
						AppLog.logWarning(getClass().toString(), "Failed to get order from Json response!");
					} else {
						// The server message becomes the toast text whether or not the SMS request
						// succeeded.
						title = jsonOrder.getErrorMessage();
						AppLog.logWarning(getClass().toString(), title);

						if (jsonOrder.getErrorCode() == 0) {
							// 获取回调数据
							callbackData = jsonOrder.getResponse().toString();
							status = true;
						}
					}
				} else {
					JsonCloudOrderView jsonOrder = JsonHelper.getCloudOrderView(response);
					if (jsonOrder == null) {
						title = getString(R.string.msg_failed_load_order_data_to_server);
						AppLog.logWarning(getClass().toString(), "Failed to get order from Json response!");
					} else if (jsonOrder.getErrorCode() == 0) {
						title = jsonOrder.getErrorMessage();
						// Cancel edits the order already held instead of reading the reply, and
						// Order leaves order untouched; only View takes the order from the
						// response.
						if (action == OrderAction.Cancel) {
							order.status = "canceled";
							order.status_msg = "云抢号订单已关闭（用户关闭）";
						} else if (action == OrderAction.View) {
							order = jsonOrder.getOrder();
						}
						status = true;
					} else {
						title = jsonOrder.getErrorMessage();
						AppLog.logWarning(getClass().toString(), title);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * When ShareInfoFetcher has not stored anything yet, a default built from the o_-prefixed
	 * order id is used and kept for later calls.
	 */
	public void showShareDialog() {
		if (this.shareInfo == null) {
			this.shareInfo = new ShareInfo().getDeafaultShareInfo(String.format("o_%s", this.order.id));
		}
		android.support.v4.app.FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
		ShareDialogFragment mydialog = new ShareDialogFragment(shareInfo);
		mydialog.show(fragmentManager, "fragment_bottom_dialog");
		return;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The cancel menu appears only for a loaded order that is neither canceled nor finished,
		// and an empty or null finished_at counts as unfinished.
		if (order != null && !"canceled".equals(order.status) && TextUtils.isEmpty(order.finished_at)) {
			inflater.inflate(R.menu.fragment_order_detail, menu);
		}
		return;
	}

	/**
	 * Runs its body only while the fragment has an activity; otherwise the result is dropped and
	 * action is not reset to View.
	 */
	@Override
	protected void onLoadResult(Boolean status) {
		android.support.v4.app.FragmentActivity activity = getActivity();

		if (activity != null) {
			setLoading(false);

			switch (action) {
				case Order:
					Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
					View view = getView();
					// On success the code field is hidden and the button stays disabled, keeping
					// the running label that submitOrder set.
					if (status && view != null) {
						smsCodeInput.setVisibility(View.GONE);
						seckillingDaysView.setVisibility(View.VISIBLE);
						actionButton.setEnabled(false);
					} else {
						// On failure the button returns to the order label, so the user can submit
						// again.
						actionButton.setEnabled(true);
						actionButton.setText(R.string.btn_text_action_order);
					}
					break;
				case Sms:
					Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
					actionButton.setEnabled(true);
					if (status) {
						seckillingDaysView.setVisibility(View.GONE);
						smsCodeInput.setVisibility(View.VISIBLE);
						actionButton.setText(R.string.btn_text_action_order);
					} else {
						actionButton.setText(R.string.btn_text_retry);
					}
					break;
				case Cancel:
					// A successful cancel toasts, closes the activity and notifies the session,
					// then falls into the default branch and rebuilds the list; a failed cancel
					// only reaches the default toast.
					if (status) {
						Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
						getActivity().finish();
						UserSession.getInstance().notifySessionChanged();
					}
					// 继续执行默认处理
				default:
					if (status && order != null) {
						// The appointments list is rebuilt from the loaded order as onCreateView
						// builds it, so an order loaded by its id shows its bookable and phone rows.
						appointments = new ArrayList<Appointment>();
						appointments.add(new Appointment());
						// E.g. an opening order with one appointment having number_remain 2 and
						// number_tel 1 gives four rows: two placeholders, the appointment and its
						// phone copy.
						if (order.appointments != null && order.appointments.size() > 0 && !order.status.equals("success")) {
							appointments.add(new Appointment());
							for (Appointment appointment : order.appointments) {
								if (appointment.number_remain > 0)
									appointments.add(appointment);
								if (appointment.number_tel > 0) {
									Appointment appointment_copy = new Gson().fromJson(new Gson().toJson(appointment), Appointment.class);
									appointment_copy.number_remain = 0;
									appointments.add(appointment_copy);
								}
							}
						}
						adapter = new AppointmentAdapter(getActivity(), R.layout.listitem_appointment_in_order, appointments, this);
						listView.setAdapter(adapter);
					} else {
						Toast.makeText(getActivity(), title, Toast.LENGTH_LONG).show();
					}
			}

			// Resetting means that a load started later without setAction fetches the order again
			// instead of repeating a cancel, SMS request or submit.
			action = OrderAction.View;
		}

		return;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		handled = false;

		// The tap counts as handled even while a load is running; the cancel is then ignored
		// rather than queued.
		if (R.id.menu_cancel_order == item.getItemId()) {
			handled = true;

			if (AsyncTask.Status.FINISHED == getLoadStatus()) {
				setAction(OrderAction.Cancel);
			}
		}

		return handled;
	}

	/**
	 * Starts by hiding every optional panel and the share button, then shows again only those the
	 * order's current state needs, so a repeated call reflects the latest order.
	 */
	public void populateView(View contentView) {
		if (order != null) {
			contentView.findViewById(R.id.detail_notice_disclaimer).setVisibility(View.GONE);
			contentView.findViewById(R.id.btn_share).setVisibility(View.GONE);

			View general_response_panel = contentView.findViewById(R.id.general_response_panel);
			general_response_panel.setVisibility(View.GONE);

			contentView.findViewById(R.id.shapes_separator_detail_response).setVisibility(View.GONE);

			View response_view_panel = contentView.findViewById(R.id.response_view_panel);
			response_view_panel.setVisibility(View.GONE);

			// When widgets from an earlier content view exist, their visibility, enabled state and
			// label are copied onto the new view's widgets before the references are swapped. This
			// lets a pending SMS or submit state survive a rebuilt view.
			if (seckillingDaysView != null && smsCodeInput != null && actionButton != null) {
				TextView _seckillingDaysView = (TextView) contentView.findViewById(R.id.view_next_seckilling_days);
				_seckillingDaysView.setVisibility(seckillingDaysView.getVisibility());
				seckillingDaysView = _seckillingDaysView;

				EditText _smsCodeInput = (EditText)contentView.findViewById(R.id.sms_code);
				_smsCodeInput.setVisibility(smsCodeInput.getVisibility());
				_smsCodeInput.requestFocus();
				smsCodeInput = _smsCodeInput;

				Button _actionButton = (Button)contentView.findViewById(R.id.btn_action);
				_actionButton.setEnabled(actionButton.isEnabled());
				_actionButton.setText(actionButton.getText());
				actionButton = _actionButton;
			} else {
				seckillingDaysView = (TextView)contentView.findViewById(R.id.view_next_seckilling_days);
				smsCodeInput = (EditText)contentView.findViewById(R.id.sms_code);
				actionButton = (Button)contentView.findViewById(R.id.btn_action);
			}

			// Both the seckilling and radar panels appear only while the order is opening, and
			// both day lists must be non-null.
			if (order.next_seckilling_days.size() > 0 && order.status.equals("opening")) {
				general_response_panel.setVisibility(View.VISIBLE);

				contentView.findViewById(R.id.shapes_separator_detail_response).setVisibility(View.VISIBLE);

				// label_next_seckilling_days
				TextView labelSeckillingDaysView = (TextView) contentView.findViewById(R.id.label_next_seckilling_days);
				// The last six characters of next_seckilling_run_at are dropped, so a non-null
				// value must be at least six characters long.
				labelSeckillingDaysView.setText(
					String.format("下次放号源的日期  (%s)  ",
						order.next_seckilling_run_at == null ? "" : order.next_seckilling_run_at.substring(0, order.next_seckilling_run_at.length() - 6)
					)
				);
				// view_next_seckilling_days
				StringBuilder strBuilder = new StringBuilder();
				for (int i=0; i < order.next_seckilling_days.size(); i++) {
					if (i > 0) strBuilder.append("\n");
					strBuilder.append(FormUtils.formatDate(order.next_seckilling_days.get(i)));
				}
				seckillingDaysView.setText(strBuilder.toString());

				// 已提交过云抢号
				if (order.seckilling_data != null && order.seckilling_data.size() > 0 && order.next_seckilling_run_at != null && order.seckilling_data.keySet().size() > 0) {
					if (order.next_seckilling_run_at.substring(0, 10).equals(order.seckilling_data.keySet().toArray()[0])) {
						actionButton.setEnabled(false);
						actionButton.setText(R.string.btn_text_action_running);
					}
				}
			}

			if (order.radar_days.size() > 0 && order.status.equals("opening")) {
				response_view_panel.setVisibility(View.VISIBLE);

				TextView radarview = (TextView) contentView.findViewById(R.id.view_radar_schedules);
				radarview.setText(String.format("正在监测的日期:\n%s", FormUtils.joinWithComma(order.radar_days)));
			}

			((TextView) contentView.findViewById(R.id.appcompat_detail_orderid)).setText(String.format("订单号: %s", order.id));

			TextView status = (TextView) contentView.findViewById(R.id.appcompat_detail_status);
			status.setText(order.getStatusName());
			// Found and success orders share one colour and also reveal the disclaimer and share
			// button, and they start the share-info fetch.
			switch (order.status) {
				case "opening":
					status.setTextColor(getActivity().getResources().getColor(R.color.orderStatusOpeningTxtColor));
					break;
				case "found":
				case "success":
					status.setTextColor(getActivity().getResources().getColor(R.color.orderStatusFoundTxtColor));
					contentView.findViewById(R.id.detail_notice_disclaimer).setVisibility(View.VISIBLE);
					contentView.findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
					contentView.findViewById(R.id.btn_share).setOnClickListener(new ShareClickListener(this));
					fetchShareInfo();
					break;
				default:
					status.setTextColor(getActivity().getResources().getColor(R.color.orderStatusDefaultTxtColor));
			}

			((TextView) contentView.findViewById(R.id.appcompat_detail_status_msg)).setText(order.status_msg);

			((TextView) contentView.findViewById(R.id.appcompat_detail_department)).setText(String.format("科    室: %s - %s", order.params.hospital_name, order.params.department_name));

			TextView days = (TextView) contentView.findViewById(R.id.appcompat_detail_datetime);

			// An empty days list is shown with a fixed sentence instead of a list of dates.
			if (order.days.size() == 0) {
				days.setText("日    期: 越早越好，直到挂上号为止");
			} else {
				days.setText(String.format("日    期: %s", FormUtils.joinWithComma(order.days)));
			}

			((TextView) contentView.findViewById(R.id.appcompat_detail_ampm)).setText(String.format("时    段: %s", order.getAmpmName()));

			((TextView) contentView.findViewById(R.id.appcompat_detail_fee)).setText(String.format("挂号费: %s", order.registration_fee_range));

			TextView patient = (TextView) contentView.findViewById(R.id.appcompat_detail_disease);

			// Shows masked patient data. It assumes a mobile number of at least 7 characters and a
			// citizen id of at least 6, which keeps its first 6 and last 2 characters.
			if (!order.patient.name.isEmpty() && !order.patient.mobile.isEmpty() && !order.patient.citizen_id.isEmpty()) {
				// E.g. an 11-character mobile keeps its first 3 and last 4 characters, and an
				// 18-character id keeps 6 plus 2.
				patient.setText(String.format("就诊人: %s, %s, %s",
					order.patient.name.substring(0, 1) + "**",
					order.patient.mobile.substring(0, 3) + "****" + order.patient.mobile.substring(7),
					order.patient.citizen_id.substring(0, 6) + "**********" + order.patient.citizen_id.substring(order.patient.citizen_id.length() - 2)
				));
			}
		}

		return;
	}

	@Override
	protected void onLoadStart() {
		final UserSession session = UserSession.getInstance();

		if (!session.checkLoggedIn(getActivity())) {
			cancelLoad(false);
		} else {
			setLoading(true);
		}

		return;
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		AppLog.logDebug(getClass().toString(), String.format("------position------ %d", position));

		if (appointments.get(position - 1).number_remain > 0) {
			if (UserSession.getInstance().requireLogin(getActivity(), true)) {
				Appointment appointment = appointments.get(position - 1);

				// Load the departments to look up the department name
				if (departments == null) {
					final String PARAM_DC_HOSPITAL_ID_KEY = "dc_hospital_id";
					final String PARAM_HOSPITAL_ID_KEY = "hospital_id";

					// Call API
					ApiRequest api = new ApiRequest();

					api.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
					api.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
					api.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"%s\":%s, \"%s\":%s}", PARAM_DC_HOSPITAL_ID_KEY, order.dc_hospital_id, PARAM_HOSPITAL_ID_KEY, order.hospital_id));
					String response = api.readCache(getActivity(), new Pair<String, Long>(String.format("departments_%s_%s", order.dc_hospital_id, order.hospital_id), Long.valueOf(1800000L)));

					// null if not cached
					if (TextUtils.isEmpty(response)) {
						new DepartmentsLoadTask(this).execute(appointment);
						return;
					}

					// parse response
					JsonDepartments jsonDepartments = JsonHelper.getDepartments(response);
					if (jsonDepartments != null && jsonDepartments.getErrorCode() == 0) {
						departments = jsonDepartments.getDepartments();
					}
				}
				// Every match overwrites departmentName, so the last match wins; with no match
				// UserSession keeps whatever name it already held.
				for (Department department : departments) {
					if (department.dpt_id_ex.equals(appointment.dpt_id_ex)) {
						UserSession.getInstance().departmentName = department.dpt_name;
					}
				}
				// The booking screen gets the appointment and the patient as Gson JSON extras
				// along with the Ticket task mode, and the appointment is also kept on
				// UserSession.
				if (UserSession.getInstance().departmentName != null) {
					UserSession.getInstance().appointment = appointment;

					final Intent intent = new Intent(getActivity(), OrderActivity.class);
					Gson gson = new Gson();
					String json = gson.toJson(appointment);
					intent.putExtra("appointment", json);
					json = gson.toJson(order.patient);
					intent.putExtra("patient", json);
					intent.putExtra("taskMode", OrderType.Ticket.toString());
					startActivity(intent);
				}
			}
		} else {
			// 拨打电话
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:010114")));
		}
	}

	/**
	 * Both scroll callbacks are required by OnScrollListener and need no work here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// This is the Adapter being used to display the list's data.
	AppointmentAdapter adapter;
	/**
	 * Package-visible so the helper classes can read it; a View load replaces it and a successful
	 * Cancel edits it in place.
	 */
	Order order;
	/**
	 * The operation for the next load; onLoadResult sets it back to View.
	 */
	private OrderAction action;
	private String orderId;
	private String smsCode;
	private EditText smsCodeInput;
	private TextView seckillingDaysView;
	/**
	 * Response text from the last successful Sms action, sent raw with the next Order.
	 */
	private String callbackData;
	private AbsListView listView;
	private Button actionButton;
	private List<Appointment> appointments;
	/**
	 * Null until onItemClick fills it from the cache or DepartmentsLoadTask fills it.
	 */
	List<Department> departments = null;
	/**
	 * Written by ShareInfoFetcher on its own thread, or by the fallback in showShareDialog.
	 */
	ShareInfo shareInfo;

	/**
	 * The cast requires the host to be an ActionBarActivity; the analytics page start here pairs
	 * with the page end in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((android.support.v7.app.ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.title_view_order);
		com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_view_order));
		return;
	}

	@Override
	public void onPause() {
		super.onPause();

		com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_view_order));
	}
}
