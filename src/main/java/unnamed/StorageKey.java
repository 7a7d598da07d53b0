/*
 * Lists storage key constants; Enum.name() returns each spelling exactly as written, mixed case
 * included, so renaming a constant changes its name string.
 */
package unnamed;

public enum StorageKey {
    SharedPreferences,
    user_route_method_info,
    MapTextSizeSet,
    ALC_Cloud_Config,
    APP_Cloud_Config,
    NativeTinkerUpdate, save_yy_pid, save_mult_cp, save_property_data, save_map_data, AUTO_DRIVER_NATIVE, APP_NAVI_CONFIG, naviRoutePaths, LOCAL_HOST,
    sdk_chenge_address, safe_url_white_list, save_fourInOne, save_cro_data,
    monitor_collect_data,
}
