// generated-skeleton
package com.cmcm.report.config;

public class ReportConfig {
}
