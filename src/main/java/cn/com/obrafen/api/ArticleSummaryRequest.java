package cn.com.obrafen.api;

public class ArticleSummaryRequest {
}
