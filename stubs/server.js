// Stand-in for the servers the app calls, none of which can be reached here, on one port:
// nomer.io and checknomer.com (GET /{number}: the page holding the search id), eduscan.net
// (GET /operator?number=: the operator line) and apinomer.com (socket.io "search" -> "result").
// It answers from data.json, gzipped when the request accepts gzip.
// Start: node stubs/server.js (PORT, default 8479).
const http = require('http');
const zlib = require('zlib');
const { Server } = require('socket.io');
const data = require('./data.json');

const send = (req, res, body) => {
  if (!/gzip/.test(req.headers['accept-encoding'] || '')) return res.end(body);
  res.setHeader('Content-Encoding', 'gzip');
  res.end(zlib.gzipSync(body));
};

const server = http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  const number = url.pathname === '/operator'
    ? url.searchParams.get('number') || ''
    : decodeURIComponent(url.pathname.slice(1));
  res.setHeader('Content-Type', 'text/html; charset=utf-8');
  if (url.pathname === '/operator') {
    // Fields 2 and 3 are the operator and the region; an unknown code has neither.
    const operator = data.operators[number.slice(1, 4)];
    send(req, res, (operator ? ['ok', number, ...operator] : ['unknown', number]).join('~'));
    return;
  }
  const page = data.pages[number];
  const script = page && (!page.cookieOnly || req.headers.cookie)
    ? `socket.emit('search', { id: ${page.id}, is_cache: 0, number: '${number}' });`
    : '';
  send(req, res, `<html><head><title>${number}</title></head><body><script>${script}</script></body></html>`);
});

const sources = ['numbuster', 'basic', 'vk_2012', 'instagram', 'avito'];
const io = new Server(server);
// The user agent a client sent comes back in the response's headers.
io.engine.on('headers', (headers, req) => {
  if (req.headers['user-agent']) headers['user-agent'] = req.headers['user-agent'];
});
io.on('connection', (socket) => {
  socket.on('search', (query) => {
    const found = data.results[query.id] || {};
    sources.forEach((type, index) => socket.emit('result', {
      type, index: String(index), time: new Date().toISOString(), elements: type in found ? found[type] : [],
    }));
  });
});

server.listen(Number(process.env.PORT || 8479), '127.0.0.1');
