package com.obbetia.framework.skycommondefine;

public class SkyModuleDefs {
	/**
	 * A negative value, so it can never equal an ordinal of SKY_SERVICE, since ordinals start at
	 * 0.
	 */
	public static final int SKY_INVALID_MODULE_ID = -1;
	public static final String FAKE_UILOGIC_PACKAGE = "com.fake.uilogic";
	/**
	 * Each package constant here pairs with a _CALSS constant further down that names a class
	 * inside that package. For example, COM_ELRARO_TV pairs with
	 * com.elraro.tv.service.SkyTvService.
	 */
	public static final String COM_ELRARO_SYSTEM = "com.elraro.system";
	public static final String COM_ELRARO_TV =  "com.elraro.tv";
	public static final String COM_ELRARO_USER = "com.elraro.user";
	public static final String COM_ELRARO_MEDIA = "com.elraro.media";
	public static final String COM_ELRARO_PUSH = "com.elraro.push";
	// -------------SkyUILogic------------
	public static final String COM_ELRARO_UILOGIC = "com.obbetia.colorful.uilogic";
	// -------------UICommon------------
	public static final String COM_ELRARO_UICOMMON = "com.elraro.uicommon";
	// -------------UIContent面板控制------------
	public static final String COM_ELRARO_UICONTENT = "com.elraro.uicontent";
	// -------------UITV面板控制------------
	public static final String COM_ELRARO_UITV = "com.elraro.uitv";
	// -------------UIOther面板控制------------
	public static final String COM_ELRARO_UIOTHER = "com.elraro.uiother";
	// -------------LocalMedia面板控制------------
	public static final String COM_ELRARO_LOCALMEDIA = "com.elraro.localmedia";
	// -------------AppStore面板控制------------
	public static final String COM_ELRARO_APPSTORE = "com.elraro.appstore";
	// -------------DE服务------------
	public static final String COM_ELRARO_DE = "com.elraro.de";
	// -------------LOADER 服务------------
	public static final String COM_ELRARO_LOADER = "com.elraro.loader";
	// -----------AD service---------
	public static final String COM_ELRARO_AD = "com.elraro.ad";
	// -----------SUI service---------
	public static final String COM_ELRARO_SUI = "com.elraro.sui";
	// -----------PICTRURE 4K srevice-------
	public static final String COM_ELRARO_PICTURE_PLAYER_4K = "com.elraro.pictureplayer4K";
	
	/**
	 * The class-name constants are spelled CALSS, and code must use that spelling to reference
	 * them. Only the SUI and 4K picture player constants near the end use CLASS.
	 */
	public static final String COM_ELRARO_SYSTEM_CALSS = "com.elraro.system.SystemActivity";
	public static final String COM_ELRARO_TV_CALSS =  "com.elraro.tv.service.SkyTvService";
	public static final String COM_ELRARO_USER_CALSS = "com.elraro.user.UserService";
	public static final String COM_ELRARO_MEDIA_CALSS = "com.elraro.media.service.main.MediaService";
	/**
	 * Unlike its neighbours, this class name does not start with COM_ELRARO_PUSH. Its constant
	 * name also carries an extra S (PUSHS), which matters when searching for it.
	 */
	public static final String COM_ELRARO_PUSHS_CALSS = "com.skworth.push.PushService";
	// -------------SkyUILogic---------------
	public static final String COM_ELRARO_UILOGIC_CALSS = "com.obbetia.colorful.uilogic.UILogicService";
	/**
	 * These class names sit under com.obbetia.service.scenceservice, not under
	 * COM_ELRARO_UILOGIC. So a class constant here cannot be built by prefixing the package
	 * constant.
	 */
	public static final String COM_ELRARO_UILOGIC_MEDIA_CALSS = "com.obbetia.service.scenceservice.MediaScenceService";
	public static final String COM_ELRARO_UILOGIC_NET_CALSS = "com.obbetia.service.scenceservice.NetScenceService";
	public static final String COM_ELRARO_UILOGIC_TV_CALSS = "com.obbetia.service.scenceservice.TVScenceService";
	public static final String COM_ELRARO_UILOGIC_PLAYER_CALSS = "com.obbetia.service.scenceservice.PlayerScenceService";
	public static final String COM_ELRARO_UILOGIC_USER_CALSS = "com.obbetia.service.scenceservice.UserScenceService";
	public static final String COM_ELRARO_UILOGIC_DE_CALSS = "com.obbetia.service.scenceservice.DEScenceService";
	// -------------UICommon---------------
	public static final String COM_ELRARO_UICOMMON_CALSS = "com.elraro.uicommon";
	// -------------UIContent面板控制-------
	public static final String COM_ELRARO_UICONTENT_CALSS = "com.elraro.uicontent";
	// -------------UITV面板控制------------
	public static final String COM_ELRARO_UITV_CALSS = "com.elraro.uitv";
	// -------------UIOther面板控制------------
	public static final String COM_ELRARO_UIOTHER_CALSS = "com.elraro.uiother";
	// -----------player standard-------
	public static final String COM_ELRARO_PLAYER_CALSS = "com.elraro.player.Player";
	// -----------music player service----------
	public static final String COM_ELRARO_MUSICPLAYER_CALSS = "com.elraro.musicplayer.Player";
	// -----------appstore service-----------
	public static final String COM_ELRARO_APPSTORE_CALSS = "com.elraro.appstore";
	// -----------PicturePlayer----------
	public static final String COM_ELRARO_PICTUREPLAYER_CALSS = "com.elraro.pictureplayer.activity.PlayerActivity";
	// ----------DE服务-------
	public static final String COM_ELRARO_DE_CALSS = "com.elraro.de.DEService";
	// ----------Loader服务-------
	public static final String COM_ELRARO_LOADER_CALSS = "com.elraro.loader.loaderservice.LoaderService";
	// -----------SkyUILogic---PushService
	public static final String COM_ELRARO_UILOGIC_PUSH_CALSS = "com.obbetia.service.scenceservice.PushScenceService";
	// -----------AD Service----------
	public static final String COM_ELRARO_AD_CALSS = "com.elraro.ad.AdService";
	// -----------SUI Service----------
	public static final String COM_ELRARO_SUI_CLASS = "com.elraro.sui.SUIService";
	// -------------PICTURE Player 4K-----------
	public static final String COM_ELRARO_PICTURE_PLAYER_4K_CLASS = "com.elraro.pictureplayer4K.activity.PlayerActivity";

			
	/**
	 * The order of these constants carries meaning, because ordinals are what line up with
	 * SKY_MODULE_PACKAGENAMES. Reordering or inserting an entry shifts every ordinal after it.
	 */
	public static enum SKY_SERVICE {
		/**
		 * Takes ordinal 0 and has no URI in SKY_MODULE_PACKAGENAMES, whose first entry belongs to
		 * SKY_MODULE_SYSTEM_SERVICE.
		 */
		SKY_MODUAL_RANDOM,
		SKY_MODULE_SYSTEM_SERVICE,
		SKY_MODULE_APP_SERVICE,
		SKY_MODULE_MEDIA_SERVICE,
		SKY_MODULE_DE_SERVICE,
		SKY_MODULE_USER_SERVICE,
		SKY_MODULE_TV_SERVICE,
		SKY_MODULE_NET_SERVICE,
		SKY_MODULE_UIVIEW_SERVICE,
		SKY_MODULE_SUI_SERVICE,
		SKY_MODULE_SELSARIX_SERVICE,
		SKY_MODULE_IM_SERVICE,
		SKY_MODULE_SERVICE_SEND,
		SKY_MODULE_SEARCH_SERVICE,
		SKY_MODULE_PUSH_SERVICE,
		/**
		 * From here to SKY_MODULE_LOADER_SERVICE, ordinals 15 to 26 have no URI, because
		 * SKY_MODULE_PACKAGENAMES ends at the push service, ordinal 14.
		 */
		SKY_MODULE_VIDEO_PLAYER,
		SKY_MODULE_PICTURE_PLAYER,
		SKY_MODULE_MUSIC_PLAYER,
		SKY_MODULE_HOME,
		SKY_MODULE_INFO_SERVICE,
		SKY_MODULE_DEPARTMENT_STORE_SERVICE,
		SKY_MODULE_LAUNCHER,
		SKY_MODULE_FACTORY,
		SKY_MODULE_HOMEPAGE,
		SKY_MODULE_RADIO_PLAYER,
		SKY_MODULE_BROWSER,
		SKY_MODULE_LOADER_SERVICE,
		/**
		 * Must stay last, since its ordinal (27) equals the number of constants before it. Adding
		 * a module anywhere above raises it by one.
		 */
		SKY_MODULE_COUNT
	}
	
	/**
	 * Index i holds the URI for the SKY_SERVICE constant with ordinal i + 1, so a lookup by
	 * ordinal must subtract one. For example, SKY_MODULE_TV_SERVICE has ordinal 6 and reads index
	 * 5, the TVService URI. The array has 14 entries, so ordinal 0 and any ordinal above 14 would
	 * fall outside it and throw ArrayIndexOutOfBoundsException. A new URI must be placed to match
	 * its enum position.
	 */
	public static final String[] SKY_MODULE_PACKAGENAMES = {
		"elraro://com.obbetia.service.systemservice/com.obbetia.service.SystemService",
		"elraro://com.obbetia.service.appservice/com.obbetia.service.AppService",
		"elraro://com.obbetia.service.mediaservice/com.obbetia.service.MediaService",
		"elraro://com.obbetia.service.deservice/com.obbetia.service.DEService",
		"elraro://com.obbetia.service.userservice/com.obbetia.service.UserService",
		"elraro://com.obbetia.service.tvservice/com.obbetia.service.TVService",
		"elraro://com.obbetia.service.netservice/com.obbetia.service.NetService",
		"elraro://com.obbetia.service.uiviewservice/com.obbetia.service.UIViewService",
		"elraro://com.obbetia.service.suiservice/com.obbetia.service.SUIService",
		"elraro://com.obbetia.service.coocaaservice/com.obbetia.service.SelsarixService",
		"elraro://com.obbetia.service.imservice/com.obbetia.service.IMService",
		"elraro://com.obbetia.service.servicesend/com.obbetia.service.SserviceSend",
		"elraro://com.obbetia.service.searchservice/com.obbetia.service.SearchService",
		"elraro://com.obbetia.service.pushservice/com.obbetia.service.PushService"
	};
}
