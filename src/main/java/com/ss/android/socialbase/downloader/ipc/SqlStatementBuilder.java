package com.ss.android.socialbase.downloader.ipc;

/**
 * SQL语句构建器
 */
public class SqlStatementBuilder {

    /**
     * 用双引号包围指定的名称
     *
     * @param sb   用于构建SQL语句的字符串构建器
     * @param name 需要包围的字符串
     * @return 返回修改后的字符串构建器
     */
    public static StringBuilder appendQuoted(StringBuilder sb, String name) {
        // The name is appended as given between double quotes; for example, id becomes "id".
        sb.append('"').append(name).append('"');
        return sb;
    }

    /**
     * 以限定格式附加表名和字段名到字符串构建器中
     *
     * @param sb     字符串构建器，用于存储最终的字符串结果
     * @param table  表名，将被作为字段名的前缀
     * @param column 字段名，将被限定并附加到表名之后
     * @return 返回字符串构建器，方便链式调用
     */
    public static StringBuilder appendQualified(StringBuilder sb, String table, String column) {
        // The table is appended as given, without quotes, while the column is quoted. Callers here
        // pass a table that already includes its quotes, so "t" with column id gives "t"."id".
        sb.append(table).append(".\"").append(column).append('"');
        return sb;
    }

    /**
     * 将一组字符串用双引号包围后追加到StringBuilder中，并在相邻元素间加上逗号分隔
     *
     * @param sb   StringBuilder对象，用于构建结果字符串
     * @param data 待处理的字符串数组
     * @return 返回处理后的StringBuilder对象，以便链式调用
     */
    public static StringBuilder appendQuotedList(StringBuilder sb, String[] data) {
        // 获取数据数组的长度
        int dlen = data.length;
        // 遍历数据数组，将每个元素用双引号包围并追加到StringBuilder中
        for (int c = 0; c < dlen; c++) {
            // Example: {a, b} gives "a","b". An empty array appends nothing.
            sb.append('"').append(data[c]).append('"');
            // 如果不是数组的最后一个元素，则在其后追加逗号分隔符
            if (c < dlen - 1) sb.append(',');
        }
        return sb;
    }

    /**
     * 在StringBuilder中添加指定数量的占位符（？）
     *
     * @param sb    StringBuilder对象，用于构建字符串
     * @param count 占位符的数量
     * @return 返回添加了占位符的StringBuilder对象
     */
    public static StringBuilder appendPlaceholders(StringBuilder sb, int count) {
        // 添加每个占位符，除了最后一个后面不添加逗号
        for (int c = 0; c < count; c++) {
            // Example: a count of 3 gives ?,?,?. A count of zero or less appends nothing.
            if (c < count - 1) sb.append("?,");
            else sb.append('?');
        }
        return sb;
    }

    /**
     * 将列名以 "列名"=? 的形式追加到StringBuilder中，以逗号分隔
     *
     * @param sb  StringBuilder对象，用于构建字符串
     * @param set 列名数组
     * @return 返回处理后的StringBuilder对象
     */
    public static StringBuilder appendAssignments(StringBuilder sb, String[] set) {
        // 遍历列名数组，除最后一个元素外，所有元素后均追加逗号分隔
        for (int c = 0; c < set.length; c++) {
            // Example: {a, b} gives "a"=?,"b"=?.
            appendQuoted(sb, set[c]).append("=?");
            if (c < set.length - 1) sb.append(',');
        }
        return sb;
    }

    /**
     * 将带表名限定的列名以 表名."列名"=? 的形式追加到StringBuilder中，以 AND 连接
     *
     * @param sb    StringBuilder对象，用于构建字符串
     * @param table 数据库表名
     * @param set   列名数组
     * @return 返回处理后的StringBuilder对象
     */
    public static StringBuilder appendQualifiedAssignments(final StringBuilder sb, final String table, final String[] set) {
        for (int c = 0; c < set.length; c++) {
            // Example: table "t" and {id} give "t"."id"=?.
            appendQualified(sb, table, set[c]).append("=?");
            if (c < set.length - 1) sb.append(" AND ");
        }

        return sb;
    }

    /**
     * 构建插入语句
     *
     * @param command 插入命令
     * @param table  表名
     * @param args   列名数组
     * @return 构建好的插入语句
     */
    public static String buildInsert(final String command, final String table, final String[] args) {
        // 构建 INSERT 语句
        StringBuilder insert = new StringBuilder(command);
        // The command is followed directly by the quoted table, so it must end in a space. For
        // example, "INSERT INTO " with columns {a, b} gives INSERT INTO "t" ("a","b") VALUES
        // (?,?).
        insert.append('"').append(table).append('"').append(" (");
        // 添加列名
        appendQuotedList(insert, args);
        // There is one placeholder per column, so values must be bound in the order of args.
        insert.append(") VALUES (");
        // 添加值占位符
        appendPlaceholders(insert, args.length);
        insert.append(')');
        return insert.toString();
    }


    /**
     * 构建删除语句
     *
     * @param table 表名
     * @param args  列名数组
     * @return 构建好的删除语句
     */
    public static String buildDelete(final String table, final String[] args) {
        // 将表名放入双引号中
        final String v = '\"' + table + '\"';
        // 创建一个字符串构建器，用于拼接SQL语句
        StringBuilder delete = new StringBuilder("DELETE FROM ");
        // 添加表名到SQL语句
        delete.append(v);
        // 如果有参数，需要在SQL语句中包含一个where子句
        if (args != null && args.length > 0) {
            // Reached only with at least one column. With null or empty args, no WHERE clause is
            // added and the statement deletes every row of the table.
            delete.append(" WHERE ");
            // 添加列名和条件值
            appendQualifiedAssignments(delete, v, args);
        }
        return delete.toString();
    }

    /**
     * 构建更新语句
     *
     * @param table 表名
     * @param set   列名数组（SQL语句中引用的列名）
     * @param args  列名数组
     * @return 构建好的更新语句
     */
    public static String buildUpdate(final String table, final String[] set, final String[] args) {
        // 将表名放入双引号中
        final String v = '\"' + table + '\"';
        // 创建一个字符串构建器，用于拼接SQL语句
        StringBuilder update = new StringBuilder("UPDATE ");
        // 添加表名到SQL语句
        update.append(v).append(" SET ");
        // 添加列名和条件值
        appendAssignments(update, set);
        // Placeholders come in SET order and then WHERE order, so values for set are bound first
        // and values for args after them. Example: set {a} and args {id} give UPDATE "t" SET "a"=?
        // WHERE "t"."id"=?.
        if (args != null && args.length > 0) {
            // 如果有参数，需要在SQL语句中包含一个where子句
            update.append(" WHERE ");
            // 添加列名和条件值
            appendQualifiedAssignments(update, v, args);
        }
        // 返回构建好的SQL语句
        return update.toString();
    }
}
