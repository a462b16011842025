/*
 * Names the event keys as string constants that senders and listeners of bus events share. Each
 * value equals its constant's name, except Image_Select_Complete, whose value is
 * "imageSelectComplete". Because of that, every value in this interface is distinct.
 */
package com.alrorel.driverconsigner.setting;

/**
 * Interface fields are implicitly public static final. Since they are set from literals, they are
 * compile-time constants, and Java inlines them into each class that uses them, so changing a
 * value means recompiling those classes.
 */
public interface EventBusKey {

    /**
     * Receivers match on the text, not the constant. Two constants with equal text would be
     * treated as the same event.
     */
    String home_page_jump = "home_page_jump";
    String login_success = "login_success";
    String logout_success = "logout_success";
    String no_anim = "no_anim";
    String refresh_balance = "refresh_balance";
    String refresh_chat_list_systemMsg = "refresh_chat_list_systemMsg";
    String on_push_msg_in = "on_push_msg_in";
    String hide_home_push_red_tips = "hide_home_push_red_tips";
    String refresh_task_list_fragment_on_read = "refresh_task_list_fragment_on_read";
    String pretty_success_vpedit = "pretty_success_vpedit";
    String delete_photo_vpedit = "delete_photo_vpedit";
    String send_photo_success = "send_photo_success";
    String refresh_notice_tips = "refresh_notice_tips";
    String delete_photo_success = "delete_photo_success";
    String camera_path = "camera_path";
    String on_talk_success = "on_talk_success";
    String submit_task_success = "submit_task_success";
    String refresh_task_list_fragment_on_share = "refresh_task_list_fragment_on_share";
    String refresh_task_cpc_list_on_share = "refresh_task_cpc_list_on_share";
    String withdraw_cash = "withdraw_cash";
    String refresh_bank_card_info = "refresh_bank_card_info";
    String download_video_success = "download_video_success";
    String change_company_auth_status = "change_company_auth_status";
    String finish_order_publish = "finish_order_publish";
    String on_change_order_status_by_shipper = "on_change_order_status_by_shipper";
    String on_change_order_status_by_driver = "on_change_order_status_by_driver";
    String refresh_driver_order_list = "refresh_driver_order_list";
    String refresh_driver_order = "refresh_driver_order";
    String refresh_driver_order_detail = "refresh_driver_order_detail";
    String refresh_often_line_list = "refresh_often_line_list";
    String select_order_line_from_success = "select_order_line_from_success";
    String select_order_line_to_success = "select_order_line_to_success";
    String returnFlash = "returnFlash";
    /**
     * The only key whose text differs from its name. Code that compares against the literal must
     * use "imageSelectComplete".
     */
    String Image_Select_Complete = "imageSelectComplete";
    String select_template_line_success = "select_template_line_success";

    /**
     * Keys ending in _fm and _ac have different text, so the two sides of each pair are separate
     * events.
     */
    String on_input_pay_money_fm = "on_input_pay_money_fm";
    String on_input_pay_money_ac = "on_input_pay_money_ac";

    String finish_pay_activity = "finish_pay_activity";

    String refresh_special_car_list = "refresh_special_car_list";
    String select_special_car_success = "select_special_car_success";
    String refresh_special_car_tips = "refresh_special_car_tips";

    String on_input_real_weight_fm = "on_input_real_weight_fm";
    String on_input_real_weight_ac = "on_input_real_weight_ac";


    /**
     * Listeners keyed on this text get whatever payload the sender attaches. The key itself
     * carries no type.
     */
    String find_order_container_jump_index = "find_order_container_jump_index";

    String refresh_shipper_order_list = "refresh_shipper_order_list";
    String refresh_shipper_order = "refresh_shipper_order";
    String refresh_shipper_order_detail = "refresh_shipper_order_detail";

    String refresh_shipper_order_publish_list = "refresh_shipper_order_publish_list";
    String refresh_fc = "refresh_fc";
    String refresh_home_unread_msg = "refresh_home_unread_msg";

    String find_order_select_limit_success = "find_order_select_limit_success";
    String find_order_select_limit_clear = "find_order_select_limit_clear";
    String jump_order_limit_selection = "jump_order_limit_selection";
}
