/*
 * Holds the key strings under which extras are put into and read from intents and bundles, so a
 * sender and a receiver that both use the same constant find the same entry. Every value is
 * identical to its constant's name, so each key is unique. The name prefixes, such as string_,
 * int_, boolean_, double_, list_ and Domain_, are part of the key text.
 */
package com.alrorel.driverconsigner.setting;

/**
 * As in any interface, these fields are public static final compile-time constants. Java inlines
 * them at compile time, so classes using an old value keep it until they are rebuilt.
 */
public interface ExtraKey {

    /**
     * A reader only finds an extra when it asks for exactly this text. The prefix names no type
     * that the intent or bundle would enforce.
     */
    String arr_city = "arr_city";
    String arr_string = "arr_string";
    String string_name = "string_name";
    String string_phone_number = "string_phone_number";
    String string_address = "string_address";
    String string_id = "string_id";
    String string_type = "string_type";
    String string_check_code = "string_check_code";
    /**
     * Its value is "string_url". The download services read their address under the literal "url"
     * instead, so an intent built with this key would not reach them.
     */
    String string_url = "string_url";
    String string_path = "string_path";
    String int_index = "int_index";
    String int_type = "int_type";
    String jump_page_inner = "jump_page_inner";
    String jump_page_outer = "jump_page_outer";
    String string_page_type = "string_page_type";
    String params_map = "params_map";
    String params_list = "params_list";
    String double_from_lat = "double_from_lat";
    String double_from_lng = "double_from_lng";
    String double_to_lat = "double_to_lat";
    String double_to_lng = "double_to_lng";
    String string_from_city_name = "string_from_city_name";
    String string_to_city_name = "string_to_city_name";
    String string_from_city_detail_address = "string_from_city_detail_address";
    String string_to_city_detail_address = "string_to_city_detail_address";
    String list_OftenLine = "list_OftenLine";
    String boolean_is_sourceoften_in = "boolean_is_sourceoften_in";
    String string_target_id = "string_target_id";
    String string_source_id = "string_source_id";
    String string_images = "string_images";
    String string_portrait = "string_portrait";
    String int_open_camera_type = "int_open_camera_type";
    String string_camera_path = "string_camera_path";
    String int_max_number = "int_max_number";
    String int_number = "int_number";
    String int_pic_number = "int_pic_number";
    String string_money = "string_money";
    String string_money_orig = "string_money_orig";
    /**
     * Its text is the key of an extra. EventBusKey constants are strings too, so one can be
     * carried as the value under this key.
     */
    String string_event_bus_key = "string_event_bus_key";
    String string_pay_order_number = "string_pay_order_number";
    String boolean_pay_result = "boolean_pay_result";
    String int_countdown_time = "int_countdown_time";
    String boolean_is_ali_pay = "boolean_is_ali_pay";
    String Domain_SourceOften = "Domain_SourceOften";
    String Domain_OrderShipper = "Domain_OrderShipper";
    String Domain_auth = "Domain_auth";
    String Domain_balance = "Domain_balance";
    String Domain_BankCard = "Domain_BankCard";
    String Domain_OftenLine = "Domain_OftenLine";
    String Domain_shipperReceiver = "Domain_shipperReceiver";
    String Domain_TemplateLine = "Domain_TemplateLine";
    String boolean_isSendSpecialChat = "boolean_isSendSpecialChat";
    String string_status = "string_status";
    String string_order_id = "string_order_id";
    /**
     * The _type and _domain keys have different text, so each names its own extra.
     */
    String chat_message_broadcastReceiver_type = "chat_message_broadcastReceiver_type";
    String chat_message_broadcastReceiver_domain = "chat_message_broadcastReceiver_domain";
    String boolean_is_special_in = "boolean_is_special_in";
    String List_SpecialCar = "List_SpecialCar";
    String Domain_sourceSpecial = "Domain_sourceSpecial";
    String boolean_is_over = "boolean_is_over";

    String boolean_is_need_weight = "boolean_is_need_weight";
    String int_service_fee = "int_service_fee";
    String string_bank_name = "string_bank_name";
    String boolean_select = "boolean_select";
    String entity_ArrayList_PhotoItem = "entity_ArrayList_PhotoItem";

    String string_receive_name = "string_receive_name";
    String string_receive_phone = "string_receive_phone";

    String Domain_PoiItem = "Domain_PoiItem";
    String Domain_TimeLine = "Domain_TimeLine";
    String string_fill_weight = "string_fill_weight";

    String Domain_FindOrder = "Domain_FindOrder";

    String Domain_BltUserAll = "Domain_BltUserAll";
    String Domain_Selection = "Domain_Selection";

    String string_class_name = "string_class_name";

    String string_fc = "string_fc";

    String boolean_finish = "boolean_finish";
    String boolean_show_coupon = "boolean_show_coupon";
    String Domain_coupon = "Domain_coupon";


    /**
     * Reading a boolean under a key that was never put gives the caller's default value, so a
     * missing extra cannot be told apart from that value.
     */
    String boolean_add_new = "boolean_add_new";

    String string_ids = "string_ids";
    String list_limit_select_list = "list_limit_select_list";
    String list_limit_success = "list_limit_success";
    String action_order_limit_filter = "action_order_limit_filter";
    String action_order_publish_filter = "action_order_publish_filter";
    String list_string = "list_string";

    /**
     * This is the last key. Extras from both sides keep matching only while the text stays
     * "boolean_is_show_download".
     */
    String boolean_is_show_download = "boolean_is_show_download";


}
