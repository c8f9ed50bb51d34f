// Shared by every page. The app's server: stubs/ stands in for it on this machine.
var SERVIDOR = "http://localhost:3000";

// "" and "null" (what Java sends for an absent extra) mean not given
function dado(valor) {
    return valor !== undefined && valor !== null && valor !== "" && valor !== "null";
}

function esc(texto) {
    return String(texto).replace(/[&<>"']/g, function (c) {
        return "&#" + c.charCodeAt(0) + ";";
    });
}

function mostrar(html) {
    document.getElementById("contenido").innerHTML = html;
}

function aviso(texto) {
    mostrar("<p class='aviso'>" + esc(texto) + "</p>");
}

// GETs a path of the server; hecho gets the JSON, or null when the server has no such record
function traer(ruta, hecho) {
    fetch(SERVIDOR + ruta).then(function (respuesta) {
        if (respuesta.status === 404) return null;
        if (!respuesta.ok) throw new Error(respuesta.status);
        return respuesta.json();
    }).then(hecho).catch(function () {
        aviso("No se pudo conectar con el servidor.");
    });
}

// Lists the items in #contenido; a tap on one calls alTocar with it
function lista(items, texto, alTocar, vacio) {
    if (!items.length) return aviso(vacio);
    var ul = document.createElement("ul");
    items.forEach(function (item) {
        var li = document.createElement("li");
        li.innerHTML = texto(item);
        li.onclick = function () { alTocar(item); };
        ul.appendChild(li);
    });
    mostrar("");
    document.getElementById("contenido").appendChild(ul);
}

function titular(noticia) {
    return "<b>" + esc(noticia.titulo) + "</b><br><small>" + esc(noticia.fecha) + "</small>";
}

// One news item by id: Noticia, InformeEspecial and Notificacion
function traerNoticia(id) {
    if (!dado(id)) return aviso("Noticia no encontrada.");
    traer("/noticias/" + encodeURIComponent(id), function (noticia) {
        if (!noticia) return aviso("Noticia no encontrada.");
        mostrar("<h2>" + esc(noticia.titulo) + "</h2><p><small>" + esc(noticia.fecha) + "</small></p><p>"
            + esc(noticia.texto) + "</p>");
    });
}

function porcentaje(parte, total) {
    return (total ? 100 * parte / total : 0).toFixed(1) + " %";
}

function tabla(cabecera, filas) {
    return "<table><tr><th>" + cabecera.join("</th><th>") + "</th></tr>" + filas.map(function (fila) {
        return "<tr><td>" + fila.map(esc).join("</td><td>") + "</td></tr>";
    }).join("") + "</table>";
}

// Adds up the votes per option: [{opcion, hombres, mujeres, total}] in the order they come
function porOpcion(votos) {
    var opciones = {};
    votos.forEach(function (v) {
        var o = opciones[v.opcion] = opciones[v.opcion] || {opcion: v.opcion, hombres: 0, mujeres: 0, total: 0};
        o.hombres += v.hombres;
        o.mujeres += v.mujeres;
        o.total += v.hombres + v.mujeres;
    });
    return Object.keys(opciones).map(function (k) { return opciones[k]; });
}

// Votes and percentage per option
function tablaVotos(votos) {
    var opciones = porOpcion(votos);
    var total = opciones.reduce(function (suma, o) { return suma + o.total; }, 0);
    return tabla(["Opción", "Votos", "%"], opciones.map(function (o) {
        return [o.opcion, o.total, porcentaje(o.total, total)];
    }));
}

// Estadisticas and EstadisticasGenero: an election and a department to pick
function elegir(id, opciones) {
    var select = document.getElementById(id);
    select.innerHTML = opciones.map(function (o) {
        return "<option value='" + o.id + "'>" + esc(o.nombre) + "</option>";
    }).join("");
    select.onchange = verVotos;
    verVotos();
}

function listarElecciones() {
    traer("/elecciones", function (elecciones) { elegir("eleccion", elecciones); });
}

function listarDepartamentos() {
    traer("/departamentos", function (departamentos) { elegir("departamento", departamentos); });
}

// Shows, with the page's pintarVotos, the votes of the election and department picked
function verVotos() {
    var eleccion = document.getElementById("eleccion").value;
    var departamento = document.getElementById("departamento").value;
    if (!eleccion || !departamento) return;
    traer("/votos?eleccionId=" + eleccion + "&departamentoId=" + departamento, function (votos) {
        if (!votos.length) return aviso("No hay votos para esa elección en ese departamento.");
        mostrar(pintarVotos(votos));
    });
}

// resultados_*: the totals of the election of that type over all departments
function resultados(tipo) {
    traer("/elecciones?tipo=" + tipo, function (elecciones) {
        if (!elecciones.length) return aviso("Elección no encontrada.");
        traer("/votos?eleccionId=" + elecciones[0].id, function (votos) {
            if (!votos.length) return aviso("Todavía no hay votos.");
            mostrar("<h2>" + esc(elecciones[0].nombre) + "</h2>" + tablaVotos(votos));
        });
    });
}
