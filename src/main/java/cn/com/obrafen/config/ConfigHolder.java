package cn.com.obrafen.config;

public class ConfigHolder {
}
