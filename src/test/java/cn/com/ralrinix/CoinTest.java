/*
 * Walks one user through the coin page: the opening balance and list, a confirmed exchange that
 * lowers the balance, a refusal when the balance falls short, and a failed exchange once the local
 * ApiServer stops. Each step reads either the page's balance view or the service's answer, so
 * later steps depend on the balance that earlier steps leave behind.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.OperationResult;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.model.CoinInfo;

@RunWith(RobolectricTestRunner.class)
public class CoinTest extends UserCenterTestBase {

	@Test
	public void balanceRulesGoodsAndExchange() throws Exception {
		ArticleInfo user = registerAndLogin("13800000031", "coins1");
		MyCoinActivity page = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
		TextView number = (TextView) page.findViewById(R.id.my_coin_number);
		ListView list = (ListView) page.findViewById(R.id.my_coin_listview);
		// 3 ways to earn and 3 goods
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 6);
		// A freshly registered user starts with 100 coins.
		assertEquals("100", number.getText().toString());

		CoinInfo goods = (CoinInfo) await(l -> CardService.getInstance(app).getUserList(l));
		// setCoinInfo with a good opens a confirm dialog rather than exchanging at once, and the
		// latest AlertDialog is that dialog.
		page.setCoinInfo(goods.getList().get(0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first good costs 50 here: the balance goes from 100 to 50.
		waitFor(() -> "50".equals(number.getText().toString()));

		// With 50 coins left, asking for the second good straight through the service is refused
		// with code 0 and the text below.
		OperationResult refused = (OperationResult) await(l -> CardService.getInstance(app)
				.exchangeGoods(user.getUid(), user.getShareUrl(), goods.getList().get(1).getId(), l));
		assertEquals(0, refused.getCode());
		assertEquals("金币不足", refused.getDesc());

		// With no answer the exchange fails, and the loading dialog goes with the toast.
		ApiServer.stop();
		// This repeats the confirm path from before, but with the server stopped the answer is an
		// error.
		page.setCoinInfo(goods.getList().get(0));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> app.getString(R.string.exchange_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The failed attempt leaves the shown balance at 50.
		assertEquals("50", number.getText().toString());
	}
}
