// Run by the app after each template page load: shows whether a user is signed in.
document.addEventListener('WebViewJavascriptBridgeReady', function () {
    WebViewJavascriptBridge.callHandler('getUserId', null, function (userId) {
        document.body.setAttribute('data-user', userId || '');
    });
});
