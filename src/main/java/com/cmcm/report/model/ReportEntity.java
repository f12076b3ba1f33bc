// generated-skeleton
package com.cmcm.report.model;

public class ReportEntity {
}
