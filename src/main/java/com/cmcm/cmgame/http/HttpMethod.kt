package com.cmcm.cmgame.http

enum class HttpMethod {
    GET, POST
}
