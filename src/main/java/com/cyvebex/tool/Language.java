/*
 * Holds the user-facing text for an ad prompt and an upgrade prompt in public static fields that
 * start out in English, and swaps them for one of fifteen other languages when init runs. init
 * reads the language code from getLanguage, which takes it from the default Locale, and overwrites
 * the fields in place, so callers should run init before they read any field. Because the fields
 * are shared static state, every reader sees the text from the most recent init call. getCountry
 * returns the default Locale's country code for callers that need it.
 */
package com.cyvebex.tool;

import android.app.Activity;
import android.util.Log;

import java.util.Locale;

/**
 * Each string is a mutable static field rather than a constant, because init replaces the values
 * at runtime. Any code that reads them directly gets whichever language was applied last.
 */
public class Language {
	// help us
	public static String helpUs = "Help Us";
	
	// close today ads
	public static String closeAd = "Close Today's ads";
	
	// prompt
	public static String prompt = "Prompt";
		
	/**
	 * The English values below are the fallback for any language code that init does not match.
	 * For example, a device language of "nl" leaves every field exactly as declared here.
	 */
	public static String promptContent = "We are so sorry for the advertisement.If you don't want help us, you can choose close it for today.T_T";
	
	/**
	 * The qt fields and updateContent hold the title, body, button label and follow-up text of the
	 * upgrade prompt, and they are localized together with the ad-prompt strings above.
	 */
	public static String qtTitle = "Prompt";
	public static String qtContent = "The new version is available, please upgrade!";
	public static String qtOk = "OK";
	public static String updateContent = "The new version is more exciting, please update!";
	
	/**
	 * Picks a single branch by exact, case-sensitive comparison of the two- or three-letter
	 * language code, and assigns that branch's strings to the shared fields. Only the language is
	 * checked and the country is ignored, so zh_CN and zh_TW both receive the same Chinese text.
	 */
	public static void init(Activity activity){
		String lang = getLanguage();
		// For English it returns without touching the fields, so they keep whatever values they
		// already hold.
		if (lang.equals("en")) {
			return;
		}
		// Of all the branches, only this one also sets prompt. In every other language that field
		// stays as it was.
		if (lang.equals("zh")) {
			Tool.log_v("lang", "中文");
			helpUs = "帮助我们";

			closeAd = "关闭今天的广告";

			prompt = "提示";
			promptContent = "对于广告我们感到很抱歉，如果你不想帮助我们，可以关闭今天的广告。";
			
			qtTitle = "提示";
			qtContent = "新版本可用，请升级！";
			qtOk = "确定";
			updateContent = "新版本更精彩，请更新!";
		} else if (lang.equals("fr")) {

			// From here down, each branch assigns helpUs, closeAd, promptContent and the four
			// upgrade strings, but leaves prompt as it was. A French device therefore still shows
			// the English "Prompt" for that field.
			helpUs = "Aidez-nous";

			closeAd = "Fermez les annonces d'aujourd'hui";

			promptContent = "Nous sommes désolés pour la publicité. Si vous ne voulez pas nous aider, vous pouvez choisir de fermer tout pour aujourd'hui.";
			
			qtTitle = "Prompt";
			qtContent = "Nouvelle version disponible, S'il vous plaît Upgrade!";
			qtOk = "D'ACCORD";
			updateContent = "La nouvelle version est plus excitant, s'il vous plaît mettre à jour!";
		} else if (lang.equals("it")) {

			helpUs = "Aiutaci";

			closeAd = "Chiudere gli annunci di oggi";

			promptContent = "Siamo così dispiaciuti per la pubblicità. Se non volete aiutarci, è possibile scegliere chiuderlo per oggi.";
			
			qtTitle = "Richiesta";
			qtContent = "Nuova versione disponibile, aggiornare!";
			qtOk = "OK";
			updateContent = "La nuova versione è più emozionante, si prega di aggiornare!";
		} else if (lang.equals("de")) {

			helpUs = "helfen Sie uns";

			closeAd = "Schließen heutige Anzeigen";

			promptContent = "Wir sind so leid für die Werbung. Wenn Sie nicht möchten, uns helfen, können Sie wählen, schließen Sie es für heute.";
		
			qtTitle = "prompt";
			qtContent = "Neue Version verfügbar ist, führen Sie ein Upgrade!";
			qtOk = "OK";
			updateContent = "Die neue Version ist noch spannender, bitte aktualisieren!";
		} else if (lang.equals("es")) {

			helpUs = "Ayudarnos";

			closeAd = "Cierre anuncios de hoy";

			promptContent = "Estamos tan mal por el anuncio. Si usted no quiere ayudarnos, puede elegir cerrar todo por hoy.";
		
			qtTitle = "Preguntar";
			qtContent = "Nueva versión disponible, por favor, actualice!";
			qtOk = "OK";
			updateContent = "La nueva versión es más emocionante, por favor, actualice!";
		} else if (lang.equals("ru")) {

			helpUs = "Помощь с нами";

			closeAd = "Закрыть Сегодняшние объявления";

			promptContent = "Нам очень жаль для рекламы. Если вы не хотите помочь нам, вы можете выбрать его закрыть на сегодняшний день.";
		
			qtTitle = "подсказка";
			qtContent = "Новая версия доступна, пожалуйста, обновите!";
			qtOk = "ХОРОШО";
			updateContent = "Новая версия является более захватывающим, пожалуйста, обновите!";
		}

		else if (lang.equals("ko")) {

			helpUs = "우리를 도와";

			closeAd = "오늘의 광고를 닫습니다";

			promptContent = "우리는 광고에 대한 너무 죄송합니다. 당신이 우리를 도와하지 않으려면, 당신은 오늘을 닫을 수 있습니다.";
		
			qtTitle = "신속한";
			qtContent = "새 버전을 사용할 수, 업그레이드하세요!";
			qtOk = "그래";
			updateContent = "새 버전이 더 흥분, 업데이트하십시오!";
		}

		 else if (lang.equals("ja")) {

			 helpUs = "私たちを助ける";

			 closeAd = "今日の広告を閉じる";

			 promptContent = "私たちは広告のためにとても残念です。あなたが私たちを助けたくない場合は、今日のためにそれを閉じて選択することができます。";
		
			 qtTitle = "プロンプト";
			 qtContent = "新バージョン利用できる、アップグレードしてください！";
			 qtOk = "OK";
			 updateContent = "新しいバージョンは、よりエキサイティングで、更新してください！";
		 } else if (lang.equals("pt")) {

			helpUs = "Ajude-nos";

			closeAd = "Fechar os anúncios de hoje";

			promptContent = "Lamentamos muito pela publicidade. Se você não quiser nos ajudar, pode optar por fechá-la por hoje.";
		
			qtTitle = "Prompt";
			qtContent = "Nova versão disponível, por favor, atualize!";
			qtOk = "ESTÁ BEM";
			updateContent = "A nova versão é mais emocionante, por favor atualize!";
		}else if (lang.equals("th")) {

			helpUs = "ช่วยเรา";

			closeAd = "ปิดโฆษณาวันนี้";

			promptContent = "\u0e40\u0e23\u0e32\u0e08\u0e36\u0e07\u0e02\u0e2d\u0e42\u0e17\u0e29\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e01\u0e32\u0e23\u0e42\u0e06\u0e29\u0e13\u0e32 \u0e2b\u0e32\u0e01\u0e04\u0e38\u0e13\u0e44\u0e21\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e17\u0e35\u0e48\u0e0a\u0e48\u0e27\u0e22\u0e43\u0e2b\u0e49\u0e40\u0e23\u0e32\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e1b\u0e34\u0e14\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e27\u0e31\u0e19\u0e19\u0e35\u0e49";
		
			qtTitle = "พร้อมรับคำ";
			qtContent = "รุ่นใหม่ที่สามารถใช้ได้กรุณาอัพเกรด!";
			qtOk = "ตกลง";
			updateContent = "\u0e23\u0e38\u0e48\u0e19\u0e43\u0e2b\u0e21\u0e48\u0e40\u0e1b\u0e47\u0e19\u0e17\u0e35\u0e48\u0e19\u0e48\u0e32\u0e15\u0e37\u0e48\u0e19\u0e40\u0e15\u0e49\u0e19\u0e21\u0e32\u0e01\u0e02\u0e36\u0e49\u0e19\u0e42\u0e1b\u0e23\u0e14\u0e2d\u0e31\u0e1b\u0e40\u0e14\u0e15!";
		}else if(lang.equals("hi")){
			helpUs = "हमें मदद";

			closeAd = "आज का विज्ञापन बंद करें";

			promptContent = "हम विज्ञापन के लिए माफ कर रहे हैं। आप हमारी मदद नहीं करना चाहते हैं, तो आप आज के लिए इसे बंद कर सकते हैं।";
		
			qtTitle = "शीघ्र";
			qtContent = "नया संस्करण उपलब्ध है, अपग्रेड करें!";
			qtOk = "ठीक";
			updateContent = "नए संस्करण को और अधिक रोमांचक है, अपडेट कर लें!";
		}else if(lang.equals("ms")){//马来语
			helpUs = "bantuan Kami";

			closeAd = "Tutup iklan hari ini";

			promptContent = "Kami amat maaf untuk iklan itu. Jika anda tidak mahu membantu kami, anda boleh memilih menutupnya untuk hari ini.";
		
			qtTitle = "prompt";
			qtContent = "Versi baru boleh didapati, sila upgrade!";
			qtOk = "OKAY";
			updateContent = "Versi baru yang lebih menarik, sila kemas kini!";
		}else if(lang.equals("id") || lang.equals("in")){//印度尼西亚语
			helpUs = "membantu Kami";

			closeAd = "Tutup Iklan Hari ini";

			promptContent = "Kami sangat menyesal untuk iklan. Jika Anda tidak ingin membantu kami, Anda dapat memilih menutupnya untuk hari ini.";
		
			qtTitle = "cepat";
			qtContent = "Versi baru yang tersedia, silahkan upgrade!";
			qtOk = "OKE";
			updateContent = "Versi baru yang lebih menarik, perbarui!";
		}else if(lang.equals("vi")){//越南语
			helpUs = "Hãy giúp chúng tôi";

			closeAd = "Đóng quảng cáo ngày nay";

			promptContent = "Chúng tôi rất xin lỗi vì những lời quảng cáo. Nếu bạn không muốn giúp đỡ chúng tôi, bạn có thể chọn đóng nó cho ngày hôm nay.";
		
			qtTitle = "nhanh chóng";
			qtContent = "Phiên bản mới có sẵn, hãy nâng cấp!";
			qtOk = "ĐƯỢC";
			updateContent = "Các phiên bản mới là thú vị hơn, vui lòng cập nhật!";
		}else if(lang.equals("tl")){//菲律宾语
			helpUs = "Tulong sa Amin";

			closeAd = "Isara ang mga ad ngayong araw";

			promptContent = "Kami ay kaya paumanhin para sa advertisement. Kung hindi mo nais na tumulong sa amin, maaari mong piliin isara ito para sa araw na ito.";
		
			qtTitle = "Paalala";
			qtContent = "May bagong bersyon na, mangyaring mag-upgrade!";
			qtOk = "OK";
			updateContent = "Ang bagong bersyon ay mas kapana-panabik, mangyaring i-update!";
		}
	}
	
	/**
	 * Returns the lowercase ISO 639 code of the default Locale and logs it through Tool before
	 * returning. init compares this result against its fixed list of codes.
	 */
	public static String getLanguage() {
		String language =  Locale.getDefault().getLanguage();
        Tool.log_v("lang", "语言:"+language);
        return language;
    }
	
	/**
	 * Returns the ISO 3166 country code of the default Locale. Unlike getLanguage, it logs through
	 * android.util.Log directly rather than through Tool.
	 */
	public static String getCountry() {
		String country =  Locale.getDefault().getCountry();
        Log.v("Language", "国家:"+country);
        return country;
    }

}
