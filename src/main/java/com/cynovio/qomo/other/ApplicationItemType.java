/*
 * Kinds of entry on the applications page, grouped by name prefix into STORETOUR, STATISTICS and
 * OTHER; each ApplicationItemModel carries one.
 */
package com.cynovio.qomo.other;

/**
 *    desc   : 应用页的功能入口类型
 */
public enum ApplicationItemType {
    STORETOUR_REMOTE,
    STORETOUR_LOCAL,
    STORETOUR_RANDOM,
    STORETOUR_QUERY,
    STATISTICS_Customer,
    STATISTICS_HeatMap,
    STATISTICS_OperationAnalysis,
    STATISTICS_CustomerStayTime,
    STATISTICS_StoreCustomerRanking,
    STATISTICS_MIXINGLINESTATISTICS,
    STATISTICS_WholeHeatMap,
    OTHER_POS
}
