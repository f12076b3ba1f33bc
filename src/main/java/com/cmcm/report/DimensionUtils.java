// generated-skeleton
package com.cmcm.report;

public class DimensionUtils {
}
